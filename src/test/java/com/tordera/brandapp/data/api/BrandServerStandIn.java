package com.tordera.brandapp.data.api;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * JUnit rule that runs the brand server stand-in (stubs/BrandServer.java) on 127.0.0.1:18089, the
 * address of the manifest's "brand_server", over a copy of stubs/data that a test may change.
 */
public class BrandServerStandIn extends ExternalResource {

    public static final int PORT = 18089;

    private Path data;
    private Process process;

    @Override
    protected void before() throws Throwable {
        // Each test gets a fresh copy, so one test's changes to the data never reach the next.
        data = Files.createTempDirectory("brand-server");
        Path source = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists each folder before its contents, so the folder is created empty
            // before its files are copied in.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Path log = data.resolve("server.log");
        // Another test run may hold the port for a while: start again until it is free.
        for (long end = System.currentTimeMillis() + 180000; ; Thread.sleep(2000)) {
            process = new ProcessBuilder(java, "stubs/BrandServer.java", String.valueOf(PORT), data.toString())
                    .redirectErrorStream(true).redirectOutput(log.toFile()).start();
            // A process that exits before printing its banner is started again every two seconds,
            // for up to three minutes.
            while (process.isAlive() && !Files.readString(log).contains("BrandServer on")) {
                Thread.sleep(100);
            }
            if (process.isAlive()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("stand-in did not start: " + Files.readString(log));
            }
        }
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            // Waiting for the exit frees the port before the next test starts a server.
            process.waitFor();
            try (Stream<Path> files = Files.walk(data)) {
                // Reverse order deletes files before the folders that hold them.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stand-in's data folder (a copy); files are read on each request. */
    public Path data() {
        return data;
    }

    /** What the stand-in recorded: {"registrations":[...],"clicks":[...]}. */
    public String recorded() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/api/recorded").openConnection();
        try (InputStream input = connection.getInputStream()) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
