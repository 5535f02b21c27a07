// Runs in Maven's initialize phase (GMavenPlus), before anything compiles:
// 1. each AAR dependency goes on the class path as its classes.jar (plus libs/*.jar); its res/ is kept for aapt;
// 2. target/src holds src/main/java less the files named in build/excluded.txt (ignored with -Dall), as links;
//    stubs/ (the stand-ins for outside services) is a source folder beside it;
// 3. aapt makes the resource package that Robolectric loads, and one set of ids written out as the R class of the
//    app and of each package the code takes R from, and, with just its own names, of each library;
// 4. Robolectric's test_config.properties points at the manifest, resources, assets and that package.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.DefaultArtifact
import java.util.zip.ZipFile
import java.nio.file.Files
import java.nio.file.StandardCopyOption

def base = project.basedir
def target = new File(project.build.directory)
def appPackage = 'com.velmerel.motivation'
// packages whose R the code names besides the app's own
def rPackages = ['app', 'app.res', 'app.resource', 'app.resource.ids', 'app.resources', 'app.resources2', 'com.unity3d.ads', 'com.velmerel', 'localization', 'res.app',
                 'res', 'resources']
// packages whose *Binding classes the code names: each layout's binding is written to each (unless the code has one)
def bindingPackages = ['app.databinding', 'binding', 'databinding']

// 1. AARs
// aapt 1 reads neither <id> nor <macro> (newer forms), a percent <dimen>, nor a format given again on an android:
// attribute, nor an android: attribute newer than the framework,
// and takes no @id/ before its @+id/ (mended above)
@groovy.transform.Field def frameworkAttrs = ('aapt dump resources /usr/share/android-framework-res/framework-res.apk'
    .execute().text =~ /spec resource 0x\w+ android:attr\/(\w+)/).collect { it[1] } as Set
// framework-res.apk is API 29: folders for newer platforms name attributes it lacks
def newerThanFramework(String name) {
  def m = name =~ /^res\/[^\/]*-v(\d+)\//
  m.find() && m.group(1).toInteger() > 29
}
def fixValues(File f, Map macros) {
  def t = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item name="$1" type="id"/>')
  t = t.replaceAll(/(?s)<macro name="([^"]+)">(.*?)<\/macro>/) { all, n, v -> macros[n] = v.trim(); '' }
  t = t.replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
  t = t.replaceAll(/<attr name="android:(\w+)"\s*\/>/) { all, a -> a in frameworkAttrs ? all : '' }
  f.text = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
}
def jars = new File(target, 'aar-jars'); jars.mkdirs()
def aarRes = new File(target, 'aar-res'); aarRes.mkdirs()
def handler = new DefaultArtifactHandler('jar')
handler.setAddedToClasspath(true)
handler.setExtension('jar')
handler.setLanguage('java')
def extra = []
def libRes = []
def libPackages = [:]
project.artifacts.each { a ->
  if (a.type != 'aar' || a.file == null) return
  def name = "${a.groupId}-${a.artifactId}-${a.baseVersion}"
  def jar = new File(jars, name + '.jar')
  def res = new File(aarRes, name)
  def macros = [:]
  def zf = new ZipFile(a.file)
  try {
    zf.entries().each { e ->
      File to = null
      if (e.name == 'classes.jar') to = jar
      else if (e.name.startsWith('libs/') && e.name.endsWith('.jar')) {
        to = new File(jars, name + '--' + e.name.substring(5))
        def x = new DefaultArtifact(a.groupId, a.artifactId + '--' + e.name.substring(5, e.name.length() - 4),
                                    a.version, a.scope, 'jar', null, handler)
        x.setFile(to)
        extra << x
      } else if (e.name.startsWith('res/') && !e.isDirectory() && !newerThanFramework(e.name)) to = new File(res, e.name)
      else if (e.name == 'AndroidManifest.xml') {
        def m = zf.getInputStream(e).text =~ /package="([^"]+)"/
        def rTxt = zf.getEntry('R.txt')
        if (m.find() && m.group(1) != appPackage && rTxt != null && rTxt.size > 0) libPackages[m.group(1)] = zf.getInputStream(rTxt).text
      }
      if (to != null && (!to.exists() || to.lastModified() < a.file.lastModified())) {
        to.parentFile.mkdirs()
        zf.getInputStream(e).withStream { ins -> Files.copy(ins, to.toPath(), StandardCopyOption.REPLACE_EXISTING) }
        if (e.name.startsWith('res/values') && e.name.endsWith('.xml')) fixValues(to, macros)
        else if (e.name.startsWith('res/') && e.name.endsWith('.xml')) to.text = to.text.replace('"@id/', '"@+id/')
      }
    }
  } finally { zf.close() }
  if (macros) res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name.endsWith('.xml') && f.text.contains('@macro/')) f.text = f.text.replaceAll(/@macro\/(\w+)/) { all, m -> macros[m] }
  }
  if (!jar.exists()) new java.util.zip.ZipOutputStream(new FileOutputStream(jar)).close()
  if (new File(res, 'res').isDirectory()) libRes << new File(res, 'res')
  a.setFile(jar)
  a.setArtifactHandler(handler)
}
project.artifacts.addAll(extra)

// 2. the source set
def src = new File(base, 'src/main/java')
def included = new File(target, 'src')
included.deleteDir()
def excluded = [] as Set
if (System.getProperty('all') == null) {
  new File(base, 'build/excluded.txt').eachLine { l -> l = l.trim(); if (l && !l.startsWith('#')) excluded << l }
}
int n = 0
src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
  def rel = src.toPath().relativize(f.toPath()).toString()
  if (rel in excluded) return
  def link = new File(included, rel)
  link.parentFile.mkdirs()
  Files.createSymbolicLink(link.toPath(), f.toPath())
  n++
}
log.info("sources: ${n} files in the build, ${excluded.size()} left out (build/excluded.txt)")
// stand-ins for the outside services (see README, "Stand-ins") compile with the app
def stubs = new File(base, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)

// 3. resources
def gen = new File(target, 'generated-sources/r')
gen.deleteDir(); gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', gen.path, '-F', new File(target, 'resources.ap_').path,
           '-S', new File(base, 'src/main/res').path]
libRes.each { cmd << '-S' << it.path }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd << '-A' << assets.path
cmd << '--output-text-symbols' << target.path
def p = cmd.execute()
def out = new StringBuffer()
p.consumeProcessOutput(out, out)
if (p.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + out)
// the app's R stands again in each package the code takes R from; a library's R holds its own names (its R.txt)
def appR = new File(gen, appPackage.replace('.', '/') + '/R.java')
rPackages.each { pkg ->
  def f = new File(gen, pkg.replace('.', '/') + '/R.java')
  f.parentFile.mkdirs()
  f.text = appR.text.replace("package ${appPackage};", "package ${pkg};")
}
def symbols = [:]
new File(target, 'R.txt').eachLine { l -> def w = l.split(' ', 4); symbols[w[1] + ' ' + w[2]] = l }
libPackages.each { pkg, rTxt ->
  def types = [:].withDefault { [] }
  rTxt.eachLine { l ->
    def w = l.split(' ', 4)
    def full = symbols[w[1] + ' ' + w[2]]
    // an android: attribute newer than the framework is left out (above): its styleable index reads the attribute of that name
    if (full == null && w[1] == 'styleable' && w[2].contains('_android_'))
      full = symbols['styleable ' + w[2].replace('_android_', '_')]?.with { "int styleable ${w[2]} " + it.split(' ', 4)[3] }
    if (full != null) types[w[1]] << full.split(' ', 4)
  }
  def f = new File(gen, pkg.replace('.', '/') + '/R.java')
  f.parentFile.mkdirs()
  f.withWriter { o ->
    o << "package ${pkg};\n\npublic final class R {\n"
    types.each { type, rows ->
      o << "  public static final class ${type} {\n"
      rows.each { w -> o << "    public static final ${w[0]} ${w[2]} = ${w[3]};\n" }
      o << "  }\n"
    }
    o << "}\n"
  }
}
// ViewBinding, as Android's build tools write it: a class per layout with a field per view that has an id
def camel = { String s -> s.replaceAll(/_([a-z0-9])/) { all, c -> c.toUpperCase() } }
def viewClass = { String tag ->
  if (tag.contains('.')) return tag
  if (tag in ['View', 'ViewStub', 'SurfaceView', 'TextureView']) return 'android.view.' + tag
  if (tag == 'WebView') return 'android.webkit.WebView'
  'android.widget.' + tag
}
def inBuild = { String fq ->
  def i = fq.lastIndexOf('.')
  def dir = new File(included, fq.substring(0, i).replace('.', '/'))
  def name = fq.substring(i + 1)
  new File(dir, name + '.kt').exists() || new File(dir, name + '.java').exists() ||
      (dir.isDirectory() && dir.listFiles().any { it.isFile() && it.text =~ /\bclass\s+${name}\b/ })
}
int bindings = 0
def layouts = [:]
new File(base, 'src/main/res/layout').eachFileMatch(~/.*\.xml/) { lf ->
  def layout = lf.name - '.xml'
  def cls = camel('_' + layout) + 'Binding'
  def text = lf.text
  def rootTag = (text =~ /<([\w.]+)[\s>\/]/).findAll().collect { it[1] }.find { it != 'xml' && !it.startsWith('?') }
  boolean merge = rootTag == 'merge'
  def rootType = merge ? 'android.view.View' : viewClass(rootTag)
  def views = []
  (text =~ /<([\w.]+)((?:\s+[\w:]+="[^"]*")*)\s*\/?>/).each { m ->
    def id = (m[2] =~ /android:id="@\+id\/(\w+)"/)
    def includedLayout = (m[2] =~ /layout="@layout\/(\w+)"/)
    if (id.find()) {
      // an <include> with an id is bound through the included layout's own binding; a <fragment> gets no field;
      // a <view> is typed by its class attribute (View without one)
      def tag = m[1] == 'view' ? (m[2] =~ /\sclass="([^"]+)"/).with { it.find() ? it.group(1) : 'View' } : m[1]
      if (m[1] == 'include' && includedLayout.find()) views << [camel(id.group(1)), camel('_' + includedLayout.group(1)) + 'Binding', id.group(1), true]
      else if (!(m[1] in ['include', 'fragment'])) views << [camel(id.group(1)), viewClass(tag), id.group(1)]
    }
  }
  layouts[layout] = [cls: cls, rootType: rootType, merge: merge, views: views,
                     includes: (text =~ /<include\s[^>]*layout="@layout\/(\w+)"/).collect { it[1] }]
}
// a layout whose views include a class of the app not in the build yet (or that includes such a layout) gets its
// binding once that class compiles
def waiting = layouts.findAll { k, l ->
  l.views.any { v -> v.size() < 4 && !(v[1] =~ /^(android|androidx|com\.google|com\.airbnb|com\.facebook)\./) && !inBuild(v[1]) }
}.keySet()
while (true) {
  def more = layouts.findAll { k, l -> !(k in waiting) && l.includes.any { it in waiting || !layouts.containsKey(it) } }.keySet()
  if (!more) break
  waiting += more
}
layouts.each { layout, l ->
  if (layout in waiting) return
  def cls = l.cls, rootType = l.rootType, merge = l.merge, views = l.views
  bindingPackages.each { pkg ->
    def dir = pkg.replace('.', '/')
    if (new File(src, "${dir}/${cls}.java").exists() || new File(src, "${dir}/${cls}.kt").exists()) return
    def f = new File(gen, "${dir}/${cls}.java")
    f.parentFile.mkdirs()
    def o = new StringBuilder()
    o << "package ${pkg};\n\nimport android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n" +
         "import ${appPackage}.R;\n\npublic final class ${cls} {\n  private final ${rootType} rootView;\n"
    views.each { v -> o << "  public final ${v[1]} ${v[0]};\n" }
    o << "\n  private ${cls}(${([[rootType, 'rootView']] + views.collect { [it[1], it[0]] }).collect { it.join(' ') }.join(', ')}) {\n"
    o << "    this.rootView = rootView;\n"
    views.each { v -> o << "    this.${v[0]} = ${v[0]};\n" }
    o << "  }\n\n  public ${rootType} getRoot() {\n    return rootView;\n  }\n\n"
    if (merge) {
      o << "  public static ${cls} inflate(LayoutInflater inflater, ViewGroup parent) {\n" +
           "    if (parent == null) {\n      throw new NullPointerException(\"parent\");\n    }\n" +
           "    inflater.inflate(R.layout.${layout}, parent);\n    return bind(parent);\n  }\n\n"
    } else {
      o << "  public static ${cls} inflate(LayoutInflater inflater) {\n    return inflate(inflater, null, false);\n  }\n\n" +
           "  public static ${cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n" +
           "    View root = inflater.inflate(R.layout.${layout}, parent, false);\n" +
           "    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n"
    }
    if (!views) {
      o << "  public static ${cls} bind(View rootView) {\n    if (rootView == null) {\n" +
           "      throw new NullPointerException(\"rootView\");\n    }\n    return new ${cls}((${rootType}) rootView);\n  }\n}\n"
      f.text = o.toString()
      bindings++
      return
    }
    o << "  public static ${cls} bind(View rootView) {\n    int id;\n    missingId: {\n"
    views.each { v ->
      if (v.size() > 3) {
        o << "      id = R.id.${v[2]};\n      View ${v[0]}View = rootView.findViewById(id);\n" +
             "      if (${v[0]}View == null) {\n        break missingId;\n      }\n" +
             "      ${v[1]} ${v[0]} = ${v[1]}.bind(${v[0]}View);\n"
        return
      }
      o << "      id = R.id.${v[2]};\n      ${v[1]} ${v[0]} = rootView.findViewById(id);\n" +
           "      if (${v[0]} == null) {\n        break missingId;\n      }\n"
    }
    o << "      return new ${cls}(${(['(' + rootType + ') rootView'] + views.collect { it[0] }).join(', ')});\n    }\n" +
         "    String missingId = rootView.getResources().getResourceName(id);\n" +
         "    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n  }\n}\n"
    f.text = o.toString()
    bindings++
  }
}
project.addCompileSourceRoot(gen.path)
log.info("aapt: R for ${appPackage} and ${rPackages.size() + libPackages.size()} more packages; ${bindings} view bindings")

// 4. Robolectric
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_merged_resources=${new File(base, 'src/main/res').path}
android_merged_assets=${assets.path}
android_custom_package=${appPackage}
android_resource_apk=${new File(target, 'resources.ap_').path}
"""
// Robolectric's native graphics take their fonts from the first fonts/ folder on the test class path, and the app's
// own package `fonts` (target/classes/fonts) stands before Robolectric's: its fonts/ goes to test-classes, first.
def fontsJar = project.artifacts.find { it.artifactId == 'nativeruntime-dist-compat' }?.file
def fontsDir = new File(target, 'test-classes/fonts')
if (fontsJar != null && !new File(fontsDir, 'fonts.xml').exists()) {
  def zf = new ZipFile(fontsJar)
  try {
    zf.entries().findAll { !it.isDirectory() && it.name.startsWith('fonts/') }.each { e ->
      def to = new File(target, 'test-classes/' + e.name)
      to.parentFile.mkdirs()
      zf.getInputStream(e).withStream { ins -> Files.copy(ins, to.toPath(), StandardCopyOption.REPLACE_EXISTING) }
    }
  } finally { zf.close() }
}
