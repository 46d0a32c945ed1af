/*
 * Stand-in for the static file server of the player's native libraries (not the product's): it
 * serves the player .so zip at /zip/<name>.zip, packed from the libraries it keeps, each with its
 * "<name>.md5" beside it, and sets the app's setting "player.zip_md5" to the zip's md5. Every request
 * for a zip is counted.
 */
package standin.server;

import app.config.HostSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PlayerService {
    /** The libraries in the zip: name to content. */
    public static final Map<String, byte[]> libraries = new LinkedHashMap<>();
    public static final AtomicInteger zipRequests = new AtomicInteger();

    static {
        libraries.put("libijkffmpeg.so", "\177ELF ijkffmpeg stand-in".getBytes(StandardCharsets.UTF_8));
        libraries.put("libijkplayer.so", "\177ELF ijkplayer stand-in".getBytes(StandardCharsets.UTF_8));
    }

    static void install(StandInServer server) {
        HostSettings.set("static-oss.example", server.baseUrl());
        try {
            System.setProperty("player.zip_md5", md5(zip()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.route("/zip/", request -> {
            zipRequests.incrementAndGet();
            return new StandInServer.Response(200, "application/zip", zip());
        });
    }

    /** The zip as served. */
    public static synchronized byte[] zip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : libraries.entrySet()) {
                put(zip, e.getKey(), e.getValue());
                put(zip, e.getKey() + ".md5", md5(e.getValue()).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }

    public static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}
