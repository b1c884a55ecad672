# Stand-in for the host's Python debugger, not part of the plug-in: runs the script named on the
# command line, then answers requests from standard input as if paused at the script's end.
# A request is one line, a letter and its argument: E evaluates an expression, X runs a statement,
# F lists the globals, C lists an expression's children (a list's items or an object's attributes).
# The answer is the status (0, or 1 when Python raised) and rows of name, type and repr, joined by
# the separators RS and US and ended by EOT.
import sys

US, RS, EOT = '\x1f', '\x1e', '\x04'
out = sys.stdout
sys.stdout = sys.stderr
scope = {'__name__': '__main__'}
with open(sys.argv[1]) as script:
    exec(compile(script.read(), sys.argv[1], 'exec'), scope)


def row(name, x):
    return US.join((str(name), type(x).__name__, repr(x)))


def answer(command, argument):
    if command == 'E':
        return [row(argument, eval(argument, scope))]
    if command == 'X':
        exec(argument, scope)
        return []
    if command == 'F':
        return [row(k, v) for k, v in scope.items() if not k.startswith('__')]
    x = eval(argument, scope)
    items = enumerate(x) if isinstance(x, list) else vars(x).items() if hasattr(x, '__dict__') else ()
    return [row(k, v) for k, v in items]


for line in sys.stdin:
    command, _, argument = line.rstrip('\n').partition(' ')
    try:
        rows = ['0'] + answer(command, argument)
    except Exception as e:
        rows = ['1', row(argument, e)]
    out.write(RS.join(rows) + EOT)
    out.flush()
