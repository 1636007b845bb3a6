/*
 * Build step run by Maven (exec-maven-plugin) before the compilers: it does what the Android Gradle
 * plugin would. It unpacks the AARs that Maven resolved (their classes onto the class path, their
 * res/ into aapt), pins the ids of R$id.java and R$string.java, runs Debian's aapt to make R.java and
 * the resource table, writes R under each library package whose classes read it, lays the source
 * tree the compilers read, and writes Robolectric's test_config.properties.
 *
 * Usage: java build/Prepare.java <project dir> <build dir>
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prepare {
    /**
     * Both fields are set by main before any other step runs, and every helper resolves its paths
     * against them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        // With one argument, the build directory defaults to <project>/target.
        target = Paths.get(args.length > 1 ? args[1] : args[0] + "/target").toAbsolutePath();
        List<Path> mainAars = aarList("aars-main.txt");
        // Removing the main AARs leaves only the AARs that tests alone need, so each archive's
        // classes go into a single output directory.
        List<Path> testAars = new ArrayList<>(aarList("aars-all.txt"));
        testAars.removeAll(mainAars);

        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        List<Path> libRes = new ArrayList<>();
        // A sorted set, so a package found through several AARs is written only once.
        Set<String> rPackages = new TreeSet<>();
        // Every file under src/main/java is joined into one string, so a mention of "<pkg>.R"
        // anywhere in the app's sources is enough to count as a use.
        String appSources = readSources(base.resolve("src/main/java"));
        for (Path aar : mainAars) {
            Path dir = unpack(aar);
            Set<String> refs = unpackClasses(dir, classes);
            String pkg = manifestPackage(dir);
            Path res = dir.resolve("res");
            // Only a res directory that has at least one entry is handed to aapt.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                libRes.add(fixLibraryRes(res, target.resolve("aar-res").resolve(dir.getFileName())));
            }
            // A library's package gets a copy of R if its classes name <pkg>/R or if the app's
            // sources mention <pkg>.R. An AAR without a package attribute never gets one.
            if (pkg != null && (refs.contains(pkg.replace('.', '/') + "/R") || appSources.contains(pkg + ".R"))) {
                rPackages.add(pkg);
            }
        }
        // Classes of test-only AARs go to test-classes, and their resources and packages are
        // ignored.
        for (Path aar : testAars) unpackClasses(unpack(aar), testClasses);

        Path appRes = target.resolve("app-res");
        // Copying into a fresh directory keeps pinned.xml out of the source tree and drops files
        // left over from an earlier run.
        deleteTree(appRes);
        copyTree(base.resolve("src/main/res"), appRes);
        writePinnedIds(appRes.resolve("values/pinned.xml"), libRes);

        Path genR = target.resolve("generated-sources/r");
        deleteTree(genR);
        Files.createDirectories(genR);
        // -m writes R.java into package directories under -J. --auto-add-overlay lets the later -S
        // directories add resources that the first one lacks. aapt gives the earliest -S directory
        // the highest priority, so the app's own resources come first.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", genR.toString(), "-F", target.resolve("resources.ap_").toString(), "-S", appRes.toString()));
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit from aapt stops the build before any sources are laid out.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's R.java is the one template. Each library copy only changes its package line,
        // so library code sees the same ids as the app.
        String r = Files.readString(genR.resolve("com/sytanix/mpos/R.java"));
        // Removed from the set so that the app's own R.java is not written over.
        rPackages.remove("com.sytanix.mpos");
        for (String pkg : rPackages) {
            Path out = genR.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, r.replace("package com.sytanix.mpos;", "package " + pkg + ";"));
        }

        layoutSources();

        // Written under test-classes, so the file is on the test class path.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.sytanix.mpos\n");
    }

    static List<Path> aarList(String name) throws IOException {
        Path f = target.resolve(name);
        if (!Files.exists(f)) return List.of();
        // The file holds paths joined by the platform path separator. Entries that are not .aar
        // are dropped, and a missing file yields an empty list.
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
                .filter(s -> s.endsWith(".aar")).map(Paths::get).collect(Collectors.toList());
    }

    static Path unpack(Path aar) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        // .done is created only after extraction finishes. An interrupted run leaves no marker, so
        // the directory is wiped and extracted again on the next run.
        if (Files.exists(dir.resolve(".done"))) return dir;
        deleteTree(dir);
        unzip(Files.newInputStream(aar), dir, null);
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    /** Puts classes.jar and libs/*.jar into the class output; returns the class names they read. */
    static Set<String> unpackClasses(Path dir, Path out) throws IOException {
        Set<String> refs = new HashSet<>();
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
        }
        // Class bytes are read as ISO-8859-1 so that each byte becomes one char. In
        // "Landroidx/core/R;" or "androidx/core/R$drawable" the match starts after the capital L,
        // and "androidx/core/R" is added. Package paths containing capitals are not matched.
        Pattern rRef = Pattern.compile("([a-z0-9_/]+)/R(?:\\$|;)");
        // classes.jar is unzipped first and then each jar in libs/. A later file with the same
        // name overwrites an earlier one.
        for (Path jar : jars) unzip(Files.newInputStream(jar), out, bytes -> {
            Matcher m = rRef.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
            while (m.find()) refs.add(m.group(1) + "/R");
        });
        return refs;
    }

    static void unzip(InputStream in, Path out, java.util.function.Consumer<byte[]> classBytes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // META-INF is skipped only when jars are unzipped into a class directory. A raw
                // AAR extraction, which passes a null consumer, keeps it.
                if (e.getName().startsWith("META-INF/") && classBytes != null) continue;
                Path f = out.resolve(e.getName()).normalize();
                // An entry whose normalized path lands outside out, such as one that uses "../",
                // is not written.
                if (!f.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                byte[] bytes = zip.readAllBytes();
                Files.write(f, bytes);
                // Only .class entries reach the consumer, and only after they are written.
                if (classBytes != null && e.getName().endsWith(".class")) classBytes.accept(bytes);
            }
        }
    }

    static String manifestPackage(Path dir) throws IOException {
        Path m = dir.resolve("AndroidManifest.xml");
        if (!Files.exists(m)) return null;
        // The first package="..." in the manifest text is used. A missing manifest or attribute
        // yields null.
        Matcher x = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
        return x.find() ? x.group(1) : null;
    }

    /** Copies a library's res/ with the syntax that aapt v1 rejects rewritten. */
    static Path fixLibraryRes(Path res, Path out) throws IOException {
        deleteTree(out);
        copyTree(res, out);
        try (Stream<Path> s = Files.walk(out)) {
            // Only XML files directly inside a values* directory, such as values or values-v21,
            // are rewritten.
            for (Path f : s.filter(f -> f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")).toList()) {
                String x = Files.readString(f);
                // <id name="x"/> becomes <item type="id" name="x"/>. For attributes named
                // android:..., the format is removed whether it comes before or after the name. So
                // <attr name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>.
                String y = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                // Unchanged files are not rewritten.
                if (!x.equals(y)) Files.writeString(f, y);
            }
        }
        return out;
    }

    /** Pins the ids and strings that the first commit's R$id/R$string name; declares every @+id. */
    static void writePinnedIds(Path out, List<Path> libRes) throws IOException {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Written by build/Prepare.java -->\n<resources>\n");
        // Each decimal field value is printed as eight hex digits, so 2131230720 becomes
        // 0x7f080000.
        Pattern field = Pattern.compile("public static final int (\\w+) = (\\d+);");
        // Sorted and without duplicates, so each id gets exactly one <item> whether it comes from
        // R$id, a layout, or both.
        Set<String> ids = new TreeSet<>();
        Matcher m = field.matcher(Files.readString(base.resolve("src/main/java/com/sytanix/mpos/R$id.java")));
        while (m.find()) {
            ids.add(m.group(1));
            x.append(String.format("  <public type=\"id\" name=\"%s\" id=\"0x%08x\"/>\n", m.group(1), Long.parseLong(m.group(2))));
        }
        // String entries are pinned only and get no declaration here.
        m = field.matcher(Files.readString(base.resolve("src/main/java/com/newland/buildtask/R$string.java")));
        while (m.find()) {
            x.append(String.format("  <public type=\"string\" name=\"%s\" id=\"0x%08x\"/>\n", m.group(1), Long.parseLong(m.group(2))));
        }
        List<Path> all = new ArrayList<>(libRes);
        // The original src/main/res is scanned, not the app-res copy, so the pinned.xml written
        // here is never scanned.
        all.add(base.resolve("src/main/res"));
        Pattern plusId = Pattern.compile("@\\+id/(\\w+)");
        for (Path res : all) try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).toList()) {
                Matcher p = plusId.matcher(Files.readString(f));
                while (p.find()) ids.add(p.group(1));
            }
        }
        for (String id : ids) x.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(out.getParent());
        Files.writeString(out, x.append("</resources>\n"));
    }

    /** The compilers read target/src-main: src/main/java less R$id.java, which clashes with aapt's R. */
    static void layoutSources() throws IOException {
        Path src = base.resolve("src/main/java"), tree = target.resolve("src-main");
        // Files.walk does not follow links, so deleting the old tree removes the links and not the
        // sources they point to. Clearing the tree is also needed because createSymbolicLink fails
        // when the link already exists.
        deleteTree(tree);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).toList()) {
                String rel = src.relativize(f).toString();
                if (rel.equals("com/sytanix/mpos/R$id.java")) continue;
                Path link = tree.resolve(rel);
                Files.createDirectories(link.getParent());
                // Links rather than copies, so the compilers always read the current source files.
                Files.createSymbolicLink(link, f);
            }
        }
    }

    static String readSources(Path src) throws IOException {
        StringBuilder b = new StringBuilder();
        try (Stream<Path> s = Files.walk(src)) {
            // Every regular file is read, not only .java files.
            for (Path f : s.filter(Files::isRegularFile).toList()) b.append(Files.readString(f));
        }
        return b.toString();
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source still yields an empty target, so aapt's -S directory exists.
        if (!Files.exists(from)) { Files.createDirectories(to); return; }
        try (Stream<Path> s = Files.walk(from)) {
            // The walk visits a directory before its contents, so parent directories exist before
            // their files are copied.
            for (Path f : s.toList()) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        // NOFOLLOW_LINKS means that a dangling symbolic link still counts as present and is
        // deleted.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each path after its children, so every directory is already empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }
}
