/*
 * Stand-in for the POD device that a phone reaches over Bluetooth: a plain test device, not the
 * real one. It listens on 127.0.0.1 (port 5599, or the one given), takes one connection after
 * another, reads command lines and answers in BrareDor's wire format from a small state of its
 * own: list menus, one navigation menu whose texts change with its keys, a text line for each
 * change, and for an unknown command a text line and no frame.
 *
 * Run: java stubs/PodDevice.java [port]
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PodDevice
{
    private static final String[] PLAYLISTS = { "Rock", "Jazz", "Talk" };

    private int track = 1;
    private int volume = 5;
    private boolean playing = false;
    private String playlist = PLAYLISTS[0];

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5599;
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")))
        {
            System.out.println("PodDevice listening on 127.0.0.1:" + port);
            PodDevice device = new PodDevice();
            while (true)
            {
                try (Socket socket = server.accept())
                {
                    device.serve(socket);
                }
                catch (IOException e)
                {
                    System.out.println("connection ended: " + e);
                }
            }
        }
    }

    private void serve(Socket socket) throws IOException
    {
        BufferedReader in = new BufferedReader(
                new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        OutputStream out = socket.getOutputStream();
        String line;
        while ((line = in.readLine()) != null)
        {
            String cmd = line.trim();
            if (cmd.isEmpty()) continue;
            System.out.println("command: " + cmd);
            out.write(answer(cmd).getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
    }

    /** the text and frame that answer a command */
    String answer(String cmd)
    {
        switch (cmd)
        {
        case ".":
            return frame(0, ".`Main Menu", "p`Playlists", "v`Volume", "r`Remote");
        case "p":
            return playlists();
        case "v":
            return volumeMenu();
        case "r":
            return remote();
        case "v+":
        case "v-":
            volume = Math.max(0, Math.min(10, volume + (cmd.equals("v+") ? 1 : -1)));
            return "Volume " + volume + "\r\n" + volumeMenu();
        case "prev":
        case "next":
            track = Math.max(1, track + (cmd.equals("next") ? 1 : -1));
            return "Track " + track + "\r\n" + remote();
        case "play":
            playing = !playing;
            return (playing ? "Playing " : "Paused ") + playlist + ", track " + track + "\r\n" + remote();
        default:
            for (int i = 0; i < PLAYLISTS.length; i++)
            {
                if (cmd.equals("p" + (i + 1)))
                {
                    playlist = PLAYLISTS[i];
                    track = 1;
                    playing = true;
                    return "Playing " + playlist + ", track 1\r\n" + playlists();
                }
            }
            return "Unknown command " + cmd + "\r\n";
        }
    }

    private String playlists()
    {
        String[] items = new String[PLAYLISTS.length + 2];
        items[0] = "p`Playlists";
        for (int i = 0; i < PLAYLISTS.length; i++)
        {
            items[i + 1] = "p" + (i + 1) + "`" + PLAYLISTS[i] + (PLAYLISTS[i].equals(playlist) ? " *" : "");
        }
        items[items.length - 1] = ".`Main Menu";
        return frame(0, items);
    }

    private String volumeMenu()
    {
        return frame(0, "v`Volume", "v+`Louder (" + volume + ")", "v-`Softer (" + volume + ")", ".`Main Menu");
    }

    /** the navigation menu: left, right, up, down; no item at fire */
    private String remote()
    {
        return frame(1, "r`Remote", "prev`Track " + Math.max(1, track - 1), "next`Track " + (track + 1),
                ".`Main Menu", (playing ? "play`Pause " : "play`Play ") + track);
    }

    /** STX, the style, the menu and its items each ended by |, ETX */
    private static String frame(int style, String... menuAndItems)
    {
        StringBuilder frame = new StringBuilder("\u0002").append(style).append('|');
        for (String field : menuAndItems) frame.append(field).append('|');
        return frame.append('\u0003').toString();
    }
}
