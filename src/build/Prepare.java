// Build step of the ShowCart Maven build (run by exec-maven-plugin in generate-sources):
// unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test} onto the class paths,
// gathers their res/ folders for Debian's aapt (v1, framework-res API 29), runs aapt once to make the
// R classes and the resource APK, compiles R.java, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Prepare {
    /**
     * Matches a trailing API-level qualifier on a resource folder name, e.g. "values-v31" gives
     * 31; unpack drops folders whose level is above 29 and keeps those with no qualifier.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)$");

    public static void main(String[] args) throws Exception {
        // The target folder comes from the first argument or defaults to "target", and is made
        // absolute, like the manifest and res paths, before being handed to aapt and javac.
        Path target = Paths.get(args.length > 0 ? args[0] : "target").toAbsolutePath();
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar-res");
        // The app's own res goes in first. aapt gives the leftmost -S folder precedence, so app
        // resources override any AAR resource with the same name.
        List<Path> resDirs = new ArrayList<>();
        Path appRes = Paths.get("src/main/res").toAbsolutePath();
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        // Sorted and de-duplicated, so the --extra-packages list is the same from run to run.
        Set<String> packages = new TreeSet<>();
        // A test AAR whose file name was already seen under main is skipped, so it isn't unpacked
        // twice. This needs main to be processed before test.
        Set<String> mainNames = new HashSet<>();
        for (String kind : new String[] {"main", "test"}) {
            Path dir = target.resolve("aar").resolve(kind);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars = new ArrayList<>();
            // Directory-stream order is unspecified. Sorting fixes both the unpack order, since
            // later jars overwrite earlier class files, and the order of the -S folders.
            try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.aar")) { s.forEach(aars::add); }
            Collections.sort(aars);
            for (Path aar : aars) {
                // replace strips every ".aar" in the name, e.g. "foo-1.0.aar" becomes "foo-1.0".
                // This name also keys the res folder and the stamp.
                String name = aar.getFileName().toString().replace(".aar", "");
                if (kind.equals("test") && mainNames.contains(name)) continue;
                if (kind.equals("main")) mainNames.add(name);
                Path out = kind.equals("main") ? classes : testClasses;
                Path res = resRoot.resolve(name).resolve("res");
                // The hidden stamp ".<name>.done" marks an AAR as already extracted. Later runs
                // still open it to read its manifest and R.txt.
                String pkg = unpack(aar, out, res, target.resolve("aar").resolve("." + name + ".done"));
                // Only AARs that have a res folder are passed to aapt. Their package becomes an
                // extra R package only when unpack found a non-empty R.txt.
                if (Files.isDirectory(res)) {
                    resDirs.add(res);
                    if (pkg != null) packages.add(pkg);
                }
            }
        }
        // Generated sources are wiped each run, so an R.java from an AAR that has since gone is
        // never compiled.
        Path rSrc = target.resolve("r-src");
        deleteTree(rSrc);
        Files.createDirectories(rSrc);
        // -m creates package folders under -J, --auto-add-overlay lets later -S folders add new
        // resources, and -I makes the framework resources referable.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", Paths.get("src/main/AndroidManifest.xml").toAbsolutePath().toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rSrc.toString(), "-F", target.resolve("resources.ap_").toString()));
        // The app's own package is removed from the extras. aapt already writes an R class for the
        // manifest's package, and each extra package gets another R with the same ids.
        packages.remove("co.obveria.showcart");
        // Packages are joined with colons, e.g. "a.b" and "c.d" give "a.b:c.d". The flag is
        // omitted when there are none.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // R classes are compiled into the main class output, so both main and test code can see
        // them.
        List<String> javac = new ArrayList<>(List.of("-d", classes.toString(), "-nowarn", "--release", "17"));
        try (var walk = Files.walk(rSrc)) { walk.filter(f -> f.toString().endsWith(".java")).forEach(f -> javac.add(f.toString())); }
        // Created here in case no main AAR was unpacked into it.
        Files.createDirectories(classes);
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
            throw new IllegalStateException("javac of R failed");
        // The properties point at the absolute resource APK and manifest paths built above, so
        // tests can find them from any working directory.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=co.obveria.showcart\n");
    }

    /** Unpacks classes.jar and libs/*.jar into out and res/ into res; returns the AAR's package when its R.txt has entries. */
    static String unpack(Path aar, Path out, Path res, Path stamp) throws IOException {
        String pkg = null;
        // When the stamp exists, done skips all extraction, but the manifest and R.txt are still
        // read.
        boolean hasR = false, done = Files.exists(stamp);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("AndroidManifest.xml")) {
                    // Takes the first package attribute in the manifest text. pkg stays null if
                    // there is none.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes()));
                    if (m.find()) pkg = m.group(1);
                } else if (n.equals("R.txt")) {
                    // An empty R.txt leaves hasR false, so the AAR's package is not returned.
                    hasR = zip.getInputStream(e).readAllBytes().length > 0;
                } else if (done || e.isDirectory()) {
                    continue;
                } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(zip.getInputStream(e), out);
                } else if (n.startsWith("res/")) {
                    // Only entries exactly one folder deep are kept, e.g. "res/values/values.xml"
                    // splits into 3 parts. Deeper or shallower paths are skipped.
                    String[] parts = n.split("/");
                    if (parts.length != 3) continue;
                    Matcher v = VERSION.matcher(parts[1]);
                    // E.g. "drawable-v31" is skipped and "values-v21" is kept.
                    if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                    Path f = res.resolve(parts[1]).resolve(parts[2]);
                    Files.createDirectories(f.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // In values XML, <id name="x"/> becomes <item name="x" type="id"/>, and empty
                    // android:lStar attribute declarations are removed.
                    if (parts[1].startsWith("values") && n.endsWith(".xml")) {
                        String xml = new String(data, "UTF-8")
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
                                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                        data = xml.getBytes("UTF-8");
                    }
                    Files.write(f, data);
                }
            }
        }
        // The stamp is written only after the whole archive was read without an exception, so a
        // failed run extracts again next time.
        if (!done) { Files.createDirectories(stamp.getParent()); Files.writeString(stamp, ""); }
        return hasR ? pkg : null;
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Directory entries, signature files and the jar manifest are not copied. Same-named
            // class files from different jars overwrite each other.
            if (e.isDirectory() || n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith(".DSA") || n.equals("META-INF/MANIFEST.MF")) continue;
            Path f = out.resolve(n);
            Files.createDirectories(f.getParent());
            Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse path order sorts children before their parents, so files are deleted before the
        // folders that hold them.
        try (var walk = Files.walk(p)) { walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
    }
}
