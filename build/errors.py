#!/usr/bin/env python3
"""Compile errors of src/main/java, file by file.

  python3 build/errors.py            compile the whole tree (errors allowed, build/excluded.txt ignored) and
                                     write each file's errors to target/errors.txt, a count per file to stdout
  python3 build/errors.py --update   recompute build/excluded.txt: leave out each file with an error until the
                                     rest compiles (Kotlin first, then javac), and print what changed
  python3 build/errors.py --settle   leave out, besides the listed files, each file that fails now, until it compiles
                                     (after a merge)
  python3 build/errors.py --try P…   bring the left-out files at or under the paths P (relative to src/main/java)
                                     into the build, leaving out again those that still fail, until it compiles
"""
import os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'build', 'excluded.txt')
SRC = os.path.join(ROOT, 'target', 'src') + '/'
# kotlinc: "[ERROR] file:///…/target/src/a/B.kt:12:5 message"; javac: "[ERROR] /…/target/src/a/B.java:[12,5] message"
# Left-out copies of classes whose other copy is built (README): --try never brings them in.
PINNED = {'app/quoteinfo/QuoteInfoScreen.kt', 'app/widget/QuoteWidgetLayout.kt', 'app/widget/WidgetViews.kt', 'search/SearchQuotesKt.kt', 'app/theme/AppTheme.java', 'app/view/components/ReminderCounterDefaults.java', 'app/theme/TextStyles.java', 'ui/theme/AppTheme.java', 'ui/theme/AppTheme2.kt',
          'app/view/components/ButtonsKt.kt',
          'app/view/components/ToolkitKt.kt', 'app/ui/tables/TooltipKt.kt', 'com/velmerel/managers/BillingManager.java',
          'com/velmerel/managers/CategoryManager.java', 'com/velmerel/managers/FavoritesManager.java',
          'app/scene/MascotGlow.java', 'app/scene/ColorTheme.java', 'widget/screens/WidgetFrequencyScreen.kt',
          'app/ui/tables/AppButtonDefaults.java',
          'app/view/components/TextFieldDefaults.java', 'app/ui/tables/TextDefaults.java',
          'app/view/components/AppButtonDefaults.java', 'com/velmerel/BaseActivity.java',
          'com/velmerel/utils/AppLifecycleObserver.java', 'com/velmerel/utils/AppLifecycleObserver.kt', 'com/velmerel/view/themes/ThemeFontsActivity.kt',
          'com/velmerel/view/categories/QuotesSearchActivity.java', 'com/velmerel/view/categories/QuotesSearchActivity.kt'}
ERROR = re.compile(r'^\[ERROR\] (?:file://)?' + re.escape(SRC) + r'(\S+?):(\[?\d+[,:]\d+\]?) (.*)$')


def compile_once(extra):
    shutil.rmtree(os.path.join(ROOT, 'target', 'classes'), ignore_errors=True)  # no class of a file left out
    env = dict(os.environ, MAVEN_OPTS=os.environ.get('MAVEN_OPTS_ERRORS', '-Xmx12g -Xss16m'))
    run = subprocess.run(['mvn', '-B', 'compile', '-Dkotlin.compiler.daemon=false'] + extra, cwd=ROOT, env=env,
                         capture_output=True, text=True)
    errors = {}
    for line in run.stdout.splitlines():
        if line.startswith('[ERROR] Failed to execute goal'):
            break  # Maven prints each error again after this
        m = ERROR.match(line)
        if m:
            errors.setdefault(m.group(1), []).append(m.group(2) + ' ' + m.group(3))
    if run.returncode != 0 and not errors:
        sys.exit(run.stdout[-5000:])
    return errors


def read_list():
    with open(LIST) as f:
        return [l.strip() for l in f if l.strip() and not l.startswith('#')]


def write_list(files):
    with open(LIST, 'w') as f:
        f.write('# Files of src/main/java left out of the build because they do not compile yet (see README).\n'
                '# Written by python3 build/errors.py --update; it only shrinks as files come into the build.\n')
        f.writelines(p + '\n' for p in sorted(files))


if '--update' in sys.argv or '--settle' in sys.argv:
    before = set(read_list())
    out = set(before) if '--settle' in sys.argv else set()
    write_list(out)
    while True:
        errors = compile_once([])
        if not errors:
            break
        out |= set(errors)
        write_list(out)
        print(f'{len(errors)} more files left out, {len(out)} in all', flush=True)
    print(f'now left out: {len(out)}; back in the build: {len(before - out)}; newly left out: {len(out - before)}')
    for p in sorted(out - before):
        print('  + ' + p)
elif '--try' in sys.argv:
    paths = sys.argv[sys.argv.index('--try') + 1:]
    out = read_list()
    tried = {p for p in out if any(p == q or p.startswith(q.rstrip('/') + '/') for q in paths) and p not in PINNED}
    write_list(set(out) - tried)
    back = set(tried)
    while True:
        errors = compile_once([])
        if not errors:
            break
        others = set(errors) - back
        if others:
            for p in sorted(others):
                print(f'error in a file already in the build: {p}: {errors[p][0]}')
            write_list(out)
            sys.exit(1)
        back -= set(errors)
        write_list(set(out) - back)
        for p in sorted(errors):
            print(f'still failing: {p}: {errors[p][0]}')
    print(f'{len(back)} of {len(tried)} files came into the build')
    for p in sorted(back):
        print('  - ' + p)
else:
    errors = compile_once(['-Dall'])
    os.makedirs(os.path.join(ROOT, 'target'), exist_ok=True)
    with open(os.path.join(ROOT, 'target', 'errors.txt'), 'w') as f:
        for p in sorted(errors):
            f.writelines(f'{p}:{e}\n' for e in errors[p])
    for p in sorted(errors):
        print(f'{len(errors[p]):6} {p}')
    print(f'{sum(map(len, errors.values()))} errors in {len(errors)} files; each one in target/errors.txt')
