input: {ans} output: {req}
