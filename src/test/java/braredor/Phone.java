package braredor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.function.Supplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Runs braredor.BrareDor in MicroEmulator's headless host with a JAD of the test's own, and works
 * it as a user does: keys and commands go through the emulator's display. The test's loopback
 * socket plays the device.
 */
class Phone
{
    private ServerSocket server;
    private Socket device;
    private BufferedReader fromPhone;

    /** starts the MIDlet with these PODdevices, or none when null */
    static Phone start(String devices) throws Exception
    {
        File jad = File.createTempFile("BrareDor", ".jad");
        jad.deleteOnExit();
        try (FileWriter w = new FileWriter(jad))
        {
            w.write("MIDlet-1: BrareDor, , braredor.BrareDor\nMIDlet-Name: BrareDor\nMIDlet-Vendor: test\n"
                    + "MIDlet-Version: 1.0\n" + (devices == null ? "" : "PODdevices: " + devices + "\n"));
        }
        Displayable before = MIDletBridge.getMIDletAccess() == null ? null : current();
        Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(),
                "braredor.BrareDor" });
        await(() -> current() instanceof List && current() != before);
        return new Phone();
    }

    /** starts the MIDlet with one device: this test's socket, and connects to it */
    static Phone connected() throws Exception
    {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Phone phone = start("socket://127.0.0.1:" + server.getLocalPort() + "`Test device|");
        phone.server = server;
        phone.select(0);
        phone.device = server.accept();
        phone.device.setSoTimeout(5000);
        phone.fromPhone = new BufferedReader(new InputStreamReader(phone.device.getInputStream(), "ISO-8859-1"));
        return phone;
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    /** polls until the condition holds, for 5 s at most */
    static void await(Supplier<Boolean> condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.get(); i++) Thread.sleep(50);
        if (!condition.get()) throw new AssertionError("timed out");
    }

    /** waits for a List to be shown with this title */
    List awaitList(String title) throws InterruptedException
    {
        await(() -> current() instanceof List && title.equals(current().getTitle()));
        return (List) current();
    }

    void key(int gameAction)
    {
        int keyCode = DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction);
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** moves the List's selection to the entry and presses fire on it */
    void select(int index)
    {
        ((List) current()).setSelectedIndex(index, true);
        key(Canvas.FIRE);
    }

    /** the command with this label on the current screen, as its soft key gives it */
    void command(String label) throws Exception
    {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(current());
        for (int i = 0; i < commands.size(); i++)
        {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label))
            {
                display().commandAction(c, current());
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** a line that the phone sent, CR and LF left off */
    String received() throws Exception
    {
        return fromPhone.readLine();
    }

    /** what the device sends: \2 and \3 stand for STX and ETX */
    void send(String text) throws Exception
    {
        OutputStream out = device.getOutputStream();
        out.write(text.getBytes("ISO-8859-1"));
        out.flush();
    }

    /** nothing more from the phone within the time */
    boolean silentFor(int millis) throws Exception
    {
        device.setSoTimeout(millis);
        try
        {
            device.getInputStream().read();
            return false;
        }
        catch (java.net.SocketTimeoutException e)
        {
            return true;
        }
        finally
        {
            device.setSoTimeout(5000);
        }
    }

    /** presses the Alert's dismiss key */
    void dismiss()
    {
        display().commandAction(Alert.DISMISS_COMMAND, current());
    }

    /** a private field of the program's, read as the screen shows it */
    static Object field(Object o, String name)
    {
        try
        {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /** the text on a row of the canvas */
    static String row(BrareDorCanvas canvas, int row) throws Exception
    {
        byte[] buffer = (byte[]) field(canvas, "buffer");
        int columns = canvas.getColumns();
        return new String(buffer, row * columns, columns, "ISO-8859-1").replace('\0', ' ').trim();
    }

    void exit() throws Exception
    {
        command("Exit");
        if (server != null) server.close();
    }
}
