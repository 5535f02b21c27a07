// Runs in Maven's initialize phase (GMavenPlus), before anything compiles:
// 1. each AAR dependency goes on the class path as its classes.jar (plus libs/*.jar); its res/ is kept for aapt;
// 2. target/src holds src/main/java less the files named in build/excluded.txt (ignored with -Dall), as links;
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
def rPackages = ['app', 'app.res', 'app.resource', 'app.resource.ids', 'app.resources', 'app.resources2', 'com.velmerel', 'localization', 'res.app',
                 'res', 'resources']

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
project.addCompileSourceRoot(gen.path)
log.info("aapt: R for ${appPackage} and ${rPackages.size() + libPackages.size()} more packages")

// 4. Robolectric
def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_merged_resources=${new File(base, 'src/main/res').path}
android_merged_assets=${assets.path}
android_custom_package=${appPackage}
android_resource_apk=${new File(target, 'resources.ap_').path}
"""
