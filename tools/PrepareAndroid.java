/*
 * main must run first, since it sets the static base and target paths that every other method
 * resolves against. It unpacks target/deps and then target/testdeps, and passes the per-AAR
 * folders under target/aar to link. link compiles and links them, then hands the same list to
 * writeLibraryRs, which reads the target/R.txt that the link has just written. Work is cached
 * between runs: an AAR folder holding a .done marker and a library's compiled res.zip are reused,
 * while the app's own resources and all generated R sources are rebuilt every time.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (see pom.xml). Maven resolves AARs but never puts
 * them on a class path, so this step:
 * 1. jetifies AARs still built on the old support library,
 * 2. unpacks each AAR's classes.jar and libs/*.jar into target/classes (target/test-classes for
 *    test-only AARs), so javac, Surefire and Robolectric see them,
 * 3. links the libraries' and the app's resources once with aapt2 into target/resources.apk,
 * 4. writes R.java for the app (all symbols) and for each library package (its own symbols), at
 *    the merged ids and final,
 * 5. writes Robolectric's test_config.properties.
 * Usage: java -cp target/tools/* tools/PrepareAndroid.java BASEDIR
 */
public class PrepareAndroid {
    /**
     * Used as the package in the test config, and in writeLibraryRs to skip a library that
     * declares this same package, because aapt2 already writes the app's R with every symbol.
     */
    static final String APP = "cn.talravia.awchat";
    static final String AAPT2 = "/usr/lib/android-sdk/build-tools/debian/aapt2";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** Own packages that use the app's resources through an R of their own. */
    static final String[] OWN_PACKAGES = {"cn.talravia.kit", "com.talravia.common", "com.lorvania.kits"};

    /**
     * Set only by main; any other method called before it would resolve against null.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<Path> libs = new ArrayList<>();
        libs.addAll(unpack(target.resolve("deps"), target.resolve("classes")));
        // Main libraries come before test libraries in the list, and that list order becomes the
        // order of the -R overlays in link.
        libs.addAll(unpack(target.resolve("testdeps"), target.resolve("test-classes")));
        link(libs);
        // Written under test-classes so the file is on the test class path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("resources.apk"),
                "android_custom_package=" + APP), StandardCharsets.UTF_8);
    }

    /** Unpacks every AAR of a folder once; returns the folders holding their resources. */
    static List<Path> unpack(Path deps, Path classesOut) throws Exception {
        List<Path> result = new ArrayList<>();
        // A missing folder yields an empty list, so having no AARs of a kind is not an error.
        if (!Files.isDirectory(deps)) return result;
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(deps, "*.aar")) {
            ds.forEach(aars::add);
        }
        // Directory streams have no defined order; sorting keeps the unpack order and the overlay
        // order the same on every run.
        Collections.sort(aars);
        for (Path aar : aars) {
            // Such an AAR is also left out of the result here, so its resources are linked once,
            // through the main pass.
            if (classesOut.endsWith("test-classes") && Files.exists(target.resolve("deps").resolve(aar.getFileName()))) {
                continue; // also a main library: unpacked once, into target/classes
            }
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar").resolve(name);
            Path done = dir.resolve(".done");
            // The marker is written only after a full unpack, so an interrupted unpack is wiped
            // and redone. The second check redoes the work when the classes output is gone but
            // target/aar is still there.
            if (!Files.exists(done) || !Files.exists(classesOut)) {
                deleteTree(dir);
                Files.createDirectories(dir);
                Path source = aar;
                if (usesSupportLibrary(aar)) {
                    // The jetified copy lives inside dir, so a later redo deletes it together with
                    // the folder.
                    source = dir.resolve("jetified.aar");
                    jetify(aar, source);
                }
                extract(source, dir, classesOut);
                Files.write(done, new byte[0]);
            }
            // Cached folders are added as well, so link always sees every AAR.
            result.add(dir);
        }
        return result;
    }

    static boolean usesSupportLibrary(Path aar) throws IOException {
        byte[] needle = "android/support/".getBytes(StandardCharsets.US_ASCII);
        byte[] needleXml = "android.support.".getBytes(StandardCharsets.US_ASCII);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.getName().equals("AndroidManifest.xml")) {
                    if (new String(zin.readAllBytes(), StandardCharsets.UTF_8).contains("package=\"androidx.")) return false;
                } else if (e.getName().equals("classes.jar")) {
                    // Reads the nested classes.jar straight from the outer stream without
                    // extracting it. It is not closed, because closing it would close zin too.
                    ZipInputStream jar = new ZipInputStream(zin);
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        if (c.getName().endsWith(".class") && !c.getName().startsWith("android/support/")
                                && contains(jar.readAllBytes(), needle)) return true;
                    }
                } else if (e.getName().startsWith("res/") && e.getName().endsWith(".xml")) {
                    if (contains(zin.readAllBytes(), needleXml)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Plain byte search. When the needle is longer than the haystack the loop bound is negative,
     * so the result is false: with hay length 3 and needle length 16 the bound is -13.
     */
    static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }

    /**
     * Builds a jetifier processor from the default mapping config through reflection. It then
     * transforms the single mapping of in to out, writing the rewritten AAR at out.
     */
    static void jetify(Path in, Path out) throws Exception {
        Class<?> parser = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
        Object config = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
        Class<?> processor = Class.forName("com.android.tools.build.jetifier.processor.Processor");
        Object companion = processor.getField("Companion").get(null);
        Class<?> configClass = Class.forName("com.android.tools.build.jetifier.core.config.Config");
        Object p = companion.getClass().getMethod("createProcessor3", configClass, boolean.class, boolean.class,
                boolean.class, boolean.class, boolean.class, String.class)
                .invoke(companion, config, false, false, true, false, false, null);
        Class<?> mapping = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
        Object m = mapping.getConstructor(File.class, File.class).newInstance(in.toFile(), out.toFile());
        processor.getMethod("transform", Set.class, boolean.class).invoke(p, Collections.singleton(m), false);
    }

    /**
     * Class jars are poured straight into classesOut, where a later AAR in sorted order overwrites
     * same-named classes. Only res/, R.txt and the manifest are kept in dir, and every other entry
     * is ignored.
     */
    static void extract(Path aar, Path dir, Path classesOut) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // Left unclosed for the same reason as in usesSupportLibrary: closing it would
                    // close the outer stream.
                    unzipClasses(new ZipInputStream(zin), classesOut);
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path f = dir.resolve(n);
                    Files.createDirectories(f.getParent());
                    Files.write(f, zin.readAllBytes());
                }
            }
        }
    }

    static void unzipClasses(ZipInputStream jar, Path out) throws IOException {
        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
            String n = c.getName();
            // Jar manifests, module descriptors and signature files describe only their own jar,
            // so they are kept out of the shared class folder.
            if (c.isDirectory() || n.startsWith("META-INF/MANIFEST") || n.endsWith("module-info.class")
                    || n.endsWith(".SF") || n.endsWith(".RSA")) continue;
            Path f = out.resolve(n);
            Files.createDirectories(f.getParent());
            Files.write(f, jar.readAllBytes());
        }
    }

    static void link(List<Path> libs) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        // Cleared on every run, so no R from a library that has since been removed can remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList(AAPT2, "link", "-I", FRAMEWORK,
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-o", target.resolve("resources.apk").toString(), "--auto-add-overlay",
                "--java", gen.toString(), "--output-text-symbols", target.resolve("R.txt").toString(),
                "--extra-packages", String.join(":", OWN_PACKAGES)));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res)) continue;
            Path flat = lib.resolve("res.zip");
            // The compiled res.zip is cached in the library's folder. Because a redone unpack
            // deletes that folder, a changed AAR gets recompiled.
            if (!Files.exists(flat)) run(AAPT2, "compile", "--dir", res.toString(), "-o", flat.toString());
            cmd.add("-R");
            cmd.add(flat.toString());
        }
        Path appFlat = target.resolve("app-res.zip");
        // The app's resources are always recompiled, and the old archive is removed first so a
        // stale one is never linked.
        Files.deleteIfExists(appFlat);
        run(AAPT2, "compile", "--dir", base.resolve("src/main/res").toString(), "-o", appFlat.toString());
        // Added last, so under overlay semantics the app's resources win over any library resource
        // with the same name.
        cmd.add("-R");
        cmd.add(appFlat.toString());
        run(cmd.toArray(new String[0]));
        // Must follow the link, because it reads the R.txt that the link writes.
        writeLibraryRs(libs, gen);
    }

    /** R of each library package: the symbols of its own R.txt, at the merged values. */
    static void writeLibraryRs(List<Path> libs, Path gen) throws IOException {
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) merged.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            Path manifest = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
            Matcher m = pkg.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
            // A manifest without a package attribute, or one that declares the app's package,
            // produces no library R.
            if (!m.find() || m.group(1).equals(APP)) continue;
            // AARs sharing a package share one entry, and the sorted sets remove duplicate names
            // and fix their order.
            TreeMap<String, TreeSet<String>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                if (p.length == 4 && merged.containsKey(p[1] + " " + p[2])) {
                    types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
                }
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeSet<String>>> e : byPackage.entrySet()) {
            // A package whose symbols were all missing from the merged table gets no R.java.
            if (e.getValue().isEmpty()) continue;
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String name : t.getValue()) {
                    String[] v = merged.get(t.getKey() + " " + name).split(" ", 2);
                    // For styleables the stored value is the brace list, so "int[] { 0x0101,
                    // 0x0102 }" becomes "new int[]{ 0x0101, 0x0102 }"; plain ints are written as
                    // they are.
                    String value = v[0].equals("int[]") ? "new int[]" + v[1] : v[1];
                    sb.append("    public static final ").append(v[0]).append(' ').append(name)
                            .append(" = ").append(value).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.write(f, sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void run(String... cmd) throws Exception {
        // inheritIO sends aapt2's output to the build log. Any nonzero exit stops the build with
        // the full command in the message.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            // Reverse order visits children before their parents, so every directory is already
            // empty when it is deleted. A failed delete is not reported.
            walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
