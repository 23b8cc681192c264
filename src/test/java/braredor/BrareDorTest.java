/*
 * Runs the MIDlet end to end through Phone: a test starts the emulator, often connects it to a
 * loopback socket that plays the device, sends device bytes with send and reads the phone's
 * command lines with received. It waits with await or awaitList, because frames are handled on the
 * MIDlet's reader thread. A frame is STX, a style digit, then the menu item and its items each
 * ended by |, then ETX. Every test ends with exit, which presses Exit and closes the test's server
 * socket.
 */
package braredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** What a user does with BrareDor, through the MIDlet as MicroEmulator runs it; the test's socket is the device. */
public class BrareDorTest
{
    /**
     * The STX is a separate literal because "\20" would be read as a single octal escape (char 16)
     * rather than STX followed by the style digit 0.
     */
    private static final String MAIN_MENU = "\2" + "0|.`Main Menu|p`Playlists|v`Volume|\3";

    @Test
    public void deviceListShowsTheJadDevices() throws Exception
    {
        // The devices are given in the same cmd`text| format as menu items, so the constructor's
        // readItem parses them into one entry each.
        Phone phone = Phone.start("socket://localhost:1`Kitchen|btspp://0123456789AB:1`Car|");
        List list = (List) Phone.current();
        assertEquals(2, list.size());
        assertEquals("Kitchen", list.getString(0).trim());
        assertEquals("Car", list.getString(1).trim());
        phone.exit();

        // With no PODdevices property the list holds only the placeholder item.
        phone = Phone.start(null);
        list = (List) Phone.current();
        assertEquals(1, list.size());
        assertEquals(MenuItem.EMPTY_DEVICES_MENU_ITEM.getDisplayText(), list.getString(0).trim());
        // Choosing the placeholder must open nothing: commandAction starts a connection thread
        // only for a non-empty command, so after 300 ms the device list is still shown.
        phone.select(0);
        Thread.sleep(300);
        assertSame(list, Phone.current());
        phone.exit();
    }

    @Test
    public void connectSendsMainMenuShowsTheFrameAndExitCloses() throws Exception
    {
        Phone phone = Phone.connected();
        // On connecting, run() first sends the main menu item's command ended by CR; readLine
        // drops the CR.
        assertEquals(".", phone.received());
        phone.send(MAIN_MENU);
        List menu = phone.awaitList("Main Menu");
        assertEquals(2, menu.size());
        assertEquals("Playlists", menu.getString(0).trim());
        assertEquals("Volume", menu.getString(1).trim());
        phone.exit();
        // destroyApp closes the connection, so the device side reads end of stream.
        assertNull(phone.received());
    }

    @Test
    public void deviceThatCannotBeOpenedGivesAlertOverDeviceList() throws Exception
    {
        // A port that has just been freed has no listener, so Connector.open fails in run() and
        // its alert returns to the device list, still the shown menu.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        Phone phone = Phone.start("socket://127.0.0.1:" + closed.getLocalPort() + "`Gone|");
        List devices = (List) Phone.current();
        phone.select(0);
        Phone.await(() -> Phone.current() instanceof Alert);
        phone.dismiss();
        Phone.await(() -> Phone.current() == devices);
        phone.exit();
    }

    @Test
    public void choosingAnItemSendsItsCommandAndSameMenuUpdatesInPlace() throws Exception
    {
        Phone phone = Phone.connected();
        phone.received();
        phone.send(MAIN_MENU);
        phone.awaitList("Main Menu");
        phone.select(1);
        assertEquals("v", phone.received());
        // Text around the frame goes to the canvas and leaves the menu alone; the title v differs
        // from the shown menu's command, so the list gets a new title and items.
        phone.send("Volume 5\r\n\2" + "0|v`Volume|v+`Louder (5)|v-`Softer (5)|\3" + "after\r\n");
        List menu = phone.awaitList("Volume");
        assertEquals(2, menu.size());
        assertEquals("Louder (5)", menu.getString(0).trim());

        phone.select(1);
        assertEquals("v-", phone.received());
        // Same target and same title command v, so showFrame calls updateItems: the same List
        // stays current, keeps its title and keeps selection 1.
        phone.send("\2" + "0|v`Volume|v+`Louder (4)|v-`Softer (4)|\3");
        Phone.await(() -> menu.getString(1).trim().equals("Softer (4)"));
        assertSame(menu, Phone.current());
        assertEquals("Volume", menu.getTitle());
        assertEquals("Louder (4)", menu.getString(0).trim());
        assertEquals(1, menu.getSelectedIndex());
        phone.exit();
    }

    @Test
    public void navigationFrameShowsCanvasAndKeysSendTheirCommands() throws Exception
    {
        Phone phone = Phone.connected();
        phone.received();
        // Style 1 goes to the navigation list; the four items after the title are expected as the
        // left, right, up and down labels.
        phone.send("\2" + "1|r`Remote|prev`Track 1|next`Track 3|.`Main Menu|play`Play|\3");
        Phone.await(() -> Phone.current() instanceof BrareDorNavigationCanvas);
        Object canvas = Phone.current();
        assertEquals("< Track 1", Phone.field(canvas, "leftLabel"));
        assertEquals("> Track 3", Phone.field(canvas, "rightLabel"));
        assertEquals("Main Menu", Phone.field(canvas, "upLabel"));
        assertEquals("Play", Phone.field(canvas, "downLabel"));

        phone.key(Canvas.RIGHT);
        assertEquals("next", phone.received());
        // Same title command r, so the labels update in place and the canvas object stays current.
        phone.send("\2" + "1|r`Remote|prev`Track 2|next`Track 4|.`Main Menu|play`Play|\3");
        Phone.await(() -> "> Track 4".equals(Phone.field(canvas, "rightLabel")));
        assertSame(canvas, Phone.current());
        phone.key(Canvas.DOWN);
        assertEquals("play", phone.received());
        // The frame gives no item for fire, so pressing it must send nothing within 300 ms.
        phone.key(Canvas.FIRE);
        assertTrue(phone.silentFor(300));
        phone.exit();
    }

    @Test
    public void textScreenShowsDeviceTextAndEchoOneRowALine() throws Exception
    {
        Phone phone = Phone.connected();
        phone.received();
        phone.send("Track 2\r\nPlaying\r\n" + MAIN_MENU);
        List menu = phone.awaitList("Main Menu");
        phone.command("Screen");
        Phone.await(() -> Phone.current() instanceof BrareDorCanvas);
        BrareDorCanvas canvas = (BrareDorCanvas) Phone.current();
        // The echo of the sent command takes row 0, and each CR LF line takes one row with no
        // blank row between.
        assertEquals(".", Phone.row(canvas, 0));
        assertEquals("Track 2", Phone.row(canvas, 1));
        assertEquals("Playing", Phone.row(canvas, 2));
        assertEquals("", Phone.row(canvas, 3));
        phone.command("Back");
        Phone.await(() -> Phone.current() == menu);
        phone.exit();
    }

    @Test
    public void noAnswerGivesOneAlertAndAStalledFrameIsDropped() throws Exception
    {
        Phone phone = Phone.connected();
        phone.received();
        // The device never answers the main menu command, so the timer raises an alert; 500 ms
        // later the same alert must still be shown, not a second one.
        Phone.await(() -> Phone.current() instanceof Alert);
        Object alert = Phone.current();
        Thread.sleep(500);
        assertSame(alert, Phone.current());
        phone.dismiss();

        phone.send("\2" + "0|p`Playl");
        // Ticks are every 100 ms, so this waits five ticks past subCharCount. The char timeout
        // must clear the frame; otherwise frameStyle 0, itemCmd p and "Playl" would remain, and
        // the next frame's 0| would add an item p`Playl0 ahead of the Main Menu title.
        Thread.sleep(100 * (CharTimerTask.subCharCount + 5));
        phone.send(MAIN_MENU);
        List menu = phone.awaitList("Main Menu");
        assertEquals(2, menu.size());
        assertEquals("Playlists", menu.getString(0).trim());
        phone.exit();
    }
}
