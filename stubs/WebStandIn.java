/*
 * Stand-in for www.allmusic.com and images.google.com, which cannot be reached here: a small HTTP
 * server that the program reaches as its HTTP proxy (-Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=PORT, or the chooser's Proxy Host / Proxy Port fields). It answers by the
 * request's host and path, computing every page from the plain-text catalogue beside it
 * (catalogue.txt), in the row and tag forms that the program's pages read, each on one line.
 * Its images are blank placeholder JPEGs whose colour and size come from the entry's name.
 *
 * Run from the project root: java stubs/WebStandIn.java [port] [catalogue]
 * Port 0 picks a free one; the first line printed names the port. It listens on localhost only.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class WebStandIn {

    /** A picture: an artist's photo (album null) or an album's cover. Its id is its place in the catalogue. */
    record Entry(int id, String artist, int artistId, String album) {
        String key() { return (album == null ? "artist/" : "album/") + id; }
        String names() { return album == null ? artist : artist + " - " + album; }
    }

    static final List<Entry> artists = new ArrayList<>();
    static final List<Entry> albums = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/catalogue.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] names = line.split("\\|");
            Entry artist = new Entry(artists.size() + 1, names[0], artists.size() + 1, null);
            artists.add(artist);
            for (int i = 1; i < names.length; i++) {
                albums.add(new Entry(albums.size() + 1, artist.artist(), artist.id(), names[i]));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", WebStandIn::answer);
        server.start();
        System.out.println("WebStandIn listening on localhost port " + server.getAddress().getPort());
    }

    static void answer(HttpExchange exchange) {
        try (exchange) {
            // Through a proxy the request line holds the whole URL; else the Host header names the host.
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            String path = uri.getPath();
            Map<String, String> form = form(uri.getRawQuery());
            form.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));

            byte[] body = null;
            String type = "text/html";
            if (host.equals("www.allmusic.com") && path.equals("/cg/amg.dll")) {
                body = allmusic(form).getBytes(StandardCharsets.ISO_8859_1);
            } else if (host.equals("www.allmusic.com") && path.startsWith("/img/")) {
                body = image(path.substring(5), 1);
                type = "image/jpeg";
            } else if (host.equals("images.google.com") && path.equals("/images")) {
                body = google(form).getBytes(StandardCharsets.ISO_8859_1);
            } else if (host.equals("images.google.com") && path.startsWith("/thumb/")) {
                body = image(path.substring(7), 2);
                type = "image/jpeg";
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return form;
        for (String pair : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    /** amg.dll: sql=11:N is artist N's page, sql=10:N album N's page; else a search by opt1. */
    static String allmusic(Map<String, String> form) {
        String sql = form.getOrDefault("sql", "");
        if (sql.startsWith("11:")) return artistPage(artists.get(Integer.parseInt(sql.substring(3)) - 1));
        if (sql.startsWith("10:")) return albumPage(albums.get(Integer.parseInt(sql.substring(3)) - 1));

        boolean byArtist = "1".equals(form.get("opt1"));
        List<Entry> hits = new ArrayList<>();
        for (Entry entry : byArtist ? artists : albums) {
            if ((byArtist ? entry.artist() : entry.album()).toLowerCase().contains(sql.toLowerCase())) hits.add(entry);
        }
        if (hits.size() == 1) return byArtist ? artistPage(hits.get(0)) : albumPage(hits.get(0));

        StringBuilder rows = new StringBuilder();
        for (Entry hit : hits) {
            rows.append(byArtist
                    ? "<TR><TD WIDTH=266><a HREF=\"" + artistUrl(hit.id()) + "\">" + hit.artist() + "</a></TD></TR>\n"
                    : "<TR><TD WIDTH=110>" + hit.artist() + "</TD><TD WIDTH=191><a HREF=\"" + albumUrl(hit.id())
                      + "\"><font color=\"#335500\">" + hit.album() + "</font></a></TD></TR>\n");
        }
        return page("<table>\n" + rows + "</table>\n");
    }

    static String artistUrl(int id) { return "/cg/amg.dll?p=amg&sql=11:" + id; }
    static String albumUrl(int id) { return "/cg/amg.dll?p=amg&sql=10:" + id; }
    static String imageUrl(Entry entry) { return "http://www.allmusic.com/img/" + entry.key() + ".jpg"; }

    static String page(String content) {
        return "<html><head><title>allmusic</title></head><body>\n" + content + "</body></html>\n";
    }

    static String artistPage(Entry artist) {
        StringBuilder html = new StringBuilder();
        html.append("<IMG width=" + size(artist)[0] + " align=left src=" + imageUrl(artist) + ">\n");
        html.append("<font size=+2><B>" + artist.artist() + "</B></font>\n<table>\n");
        for (Entry album : albums) {
            if (album.artistId() != artist.id()) continue;
            // The year here is always 1969 plus the album's place in the catalogue, and the last
            // column always reads Label, where allmusic shows each album's own release year and
            // label.
            html.append("<tr class=\"co1\"><TD WIDTH=83 align=right>" + (1969 + album.id()) + "</TD><TD></TD><TD><a HREF=\""
                    + albumUrl(album.id()) + "\"><font color=\"#335500\">" + album.album() + "</font></a></TD><TD>Label</TD></TR>\n");
        }
        return page(html + "</table>\n");
    }

    static String albumPage(Entry album) {
        return page("<IMG border=0 width=200 height=200 src=" + imageUrl(album) + ">\n<table>\n"
                + "<TR><TD>Artist</TD><TD><a href=\"" + artistUrl(album.artistId()) + "\">" + album.artist() + "</a></TD></TR>\n"
                + "<TR><TD>Album Title</TD><TD WIDTH=400>" + album.album() + "</TD></TR>\n</table>\n");
    }

    /**
     * images?q=...&start=N: a cell per picture whose names share a word with q, most shared first, 20 a page.
     * q is read in the charset that ie names, UTF-8 when it names none.
     */
    static String google(Map<String, String> form) throws Exception {
        String q = form.getOrDefault("q", "");
        if ("ISO-8859-1".equals(form.get("ie"))) q = new String(q.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        List<String> words = Arrays.asList(q.toLowerCase().split("[^\\p{L}0-9]+"));
        Map<Entry, Integer> shared = new HashMap<>();
        List<Entry> pictures = new ArrayList<>(artists);
        pictures.addAll(albums);
        for (Entry picture : pictures) {
            shared.put(picture, (int) Arrays.stream(picture.names().toLowerCase().split("[^\\p{L}0-9]+"))
                    .distinct().filter(word -> !word.isEmpty() && words.contains(word)).count());
        }
        pictures.removeIf(picture -> shared.get(picture) == 0);
        pictures.sort(Comparator.comparing(picture -> -shared.get(picture)));
        int start = Integer.parseInt(form.getOrDefault("start", "0"));

        StringBuilder cells = new StringBuilder("<table><tr>\n");
        for (Entry picture : pictures.subList(Math.min(start, pictures.size()), Math.min(start + 20, pictures.size()))) {
            int[] size = size(picture);
            cells.append("<td align=center valign=bottom width=23%><a href=/imgres?imgurl=" + imageUrl(picture)
                    + "&imgrefurl=http://www.allmusic.com/&h=" + size[1] + "&w=" + size[0] + "><img src=/thumb/"
                    + picture.key() + ".jpg width=" + size[0] / 2 + " height=" + size[1] / 2 + " border=1></a><br><font size=-1>"
                    + size[0] + " x " + size[1] + " pixels - " + (image(picture.key() + ".jpg", 1).length / 1024 + 1)
                    + "k<br><font color=#008000>www.allmusic.com</font></font></td>\n");
        }
        return "<html><body>\n" + cells + "</tr></table>\n</body></html>\n";
    }

    static int[] size(Entry entry) {
        int hash = entry.names().hashCode() & 0x7fffffff;
        return new int[] {120 + hash % 120, 120 + hash / 120 % 120};
    }

    /** artist/N.jpg or album/N.jpg, full size (scale 1) or as a thumbnail (scale 2). */
    static byte[] image(String name, int scale) throws Exception {
        String[] kindId = name.replaceFirst("\\.jpg$", "").split("/");
        List<Entry> entries = kindId[0].equals("artist") ? artists : albums;
        Entry entry = entries.get(Integer.parseInt(kindId[1]) - 1);
        int[] size = size(entry);
        BufferedImage image = new BufferedImage(size[0] / scale, size[1] / scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(entry.names().hashCode() & 0xffffff));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }
}
