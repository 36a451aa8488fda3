/*
 * Tests that AsPoolDBCachePlugin, loaded through Guice as the host loads it, reads its settings,
 * sends requests to the configured server and reads the replies. Each test writes a
 * ServerConfig.xml that names the loopback peer socket, and points the ep6.configdir property at
 * it before the injector is built. A helper thread answers exactly one datagram through a reply
 * function, so each test controls what the service receives. tearDown closes the peer and clears
 * the property so that nothing carries over to the next test.
 */
package com.epages.aspooldbcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds the injector as the host does, with ServerConfig.xml in a temporary ep6 config dir that
 * points at a UDP peer on loopback.
 */
public class AsPoolDBCachePluginTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder ep6ConfigDir = new TemporaryFolder();
    private final DatagramSocket peer;

    public AsPoolDBCachePluginTest() throws IOException {
        // Port 0 lets the OS pick a free port. JUnit builds a new instance for each test method,
        // so every test gets its own peer.
        peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    }

    @After
    public void tearDown() {
        // Closing the socket makes a pending receive in the helper thread throw, which ends that
        // thread.
        peer.close();
        System.clearProperty("ep6.configdir");
    }

    private Injector injector(String host, int port) throws IOException {
        Files.write(new File(ep6ConfigDir.getRoot(), "ServerConfig.xml").toPath(),
                ("<config><cacheservers><server host=\"" + host + "\" port=\"" + port + "\"/></cacheservers></config>")
                        .getBytes(StandardCharsets.UTF_8));
        // Set only after the file is written, so the plug-in never sees a config dir without
        // ServerConfig.xml.
        System.setProperty("ep6.configdir", ep6ConfigDir.getRoot().getPath());
        return Guice.createInjector(new AsPoolDBCachePlugin());
    }

    private ShopInfoService service(UnaryOperator<String> reply) throws IOException {
        // Started before the injector exists, so the thread is already waiting when the first
        // request arrives. It answers once and then exits.
        new Thread(() -> {
            try {
                DatagramPacket request = new DatagramPacket(new byte[256], 256);
                peer.receive(request);
                // getLength limits the text to the bytes actually received, not the whole 256-byte
                // buffer.
                byte[] out = reply.apply(new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8))
                        .getBytes(StandardCharsets.UTF_8);
                peer.send(new DatagramPacket(out, out.length, request.getSocketAddress()));
            } catch (IOException e) {
                // peer closed by tearDown
            }
        }).start();
        return injector("localhost", peer.getLocalPort()).getInstance(ShopInfoService.class);
    }

    @Test
    public void wiringReadsConfAndPrefersServerConfigInEp6ConfigDir() throws IOException {
        Injector injector = injector("localhost", peer.getLocalPort());
        // 3000 does not appear in the ServerConfig.xml written here, so it comes from the
        // plug-in's own configuration.
        assertEquals(3000, injector.getInstance(AsPoolDBCacheConfig.class).getSoTimeout());
        DatagramPacket packet = injector.getInstance(AsPoolDBCacheDatagramPacketFactory.class).create(new byte[1]);
        assertEquals(peer.getLocalPort(), packet.getPort());
        assertTrue(packet.getAddress().isLoopbackAddress());

        // The folder "none" does not exist, so there is no ServerConfig.xml. The port 4711 that
        // follows shows which value is used when the file is missing.
        System.setProperty("ep6.configdir", new File(ep6ConfigDir.getRoot(), "none").getPath());
        packet = Guice.createInjector(new AsPoolDBCachePlugin()).getInstance(AsPoolDBCacheDatagramPacketFactory.class)
                .create(new byte[1]);
        assertEquals(4711, packet.getPort());
    }

    @Test
    public void getReturnsStoreNameAndGuidOfKnownShop() throws IOException {
        // Fields counting from 0: the request id echoed at 0, OK at 1, servername at 2, six filler
        // fields, then the store name at 9 and the GUID at 10.
        ShopInfo shop = service(request -> request.split(" ")[0] + " OK " + request.split(" ")[2]
                + " a b c d e f MyStore 1234-ABCD").get("shop1", "DemoShop");
        assertEquals("MyStore", shop.getStorename());
        assertEquals("1234-ABCD", shop.getGuid().toString());
    }

    @Test
    public void getReturnsNullOnDnf() throws IOException {
        // Only the first three characters of the request are echoed as the id, followed by DNF.
        assertNull(service(request -> request.substring(0, 3) + " DNF").get("shop1", "Unknown"));
    }

    @Test
    public void getRejectsReplyWithAnotherRequestId() throws IOException {
        try {
            service(request -> "zzz! OK a b c d e f g MyStore 1234-ABCD").get("shop1", "DemoShop");
            // fail() throws an AssertionError, which the RuntimeException catch below does not
            // swallow.
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Missmatching requestId"));
        }
    }

    @Test
    public void isAvailableOnlyWhenPeerAnswersPing() throws IOException {
        // Swapping PING for PONG keeps the request id and the check token the client expects back.
        assertTrue(service(request -> request.replace("PING", "PONG")).isAvailable());
        int port = peer.getLocalPort();
        // After close, nothing listens on the port, so the ping gets no answer.
        peer.close();
        assertFalse(injector("localhost", port).getInstance(ShopInfoService.class).isAvailable());
        // Names under .invalid never resolve, so isAvailable must report false instead of
        // throwing.
        assertFalse(injector("nosuchhost.invalid", port).getInstance(ShopInfoService.class).isAvailable());
    }
}
