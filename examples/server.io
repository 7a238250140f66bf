input: {req} output: {work} {ans}
