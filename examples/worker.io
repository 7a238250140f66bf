input: {work} output: {done}
