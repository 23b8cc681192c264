/*
 * Tests the byte rules beneath the screens: how BrareDorInputStream and BrareDorOutputStream
 * handle line ends, and how BrareDorCanvas wraps words and bounds its scrolling. One emulator with
 * no devices runs for the whole class, since the canvas needs a display.
 */
package braredor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stream and canvas rules that the menus and the text screen rest on; the emulator runs for the canvas. */
public class RulesTest
{
    private static Phone phone;

    @BeforeClass
    public static void startEmulator() throws Exception
    {
        phone = Phone.start(null);
    }

    @AfterClass
    public static void exitEmulator() throws Exception
    {
        phone.exit();
    }

    @Test
    public void streamsGiveOneLineEndForCrLf() throws Exception
    {
        BrareDorInputStream in = new BrareDorInputStream(
                new ByteArrayInputStream("a\r\nb\nc\r".getBytes("ISO-8859-1")), new ByteArrayOutputStream());
        StringBuffer read = new StringBuffer();
        for (int b; (b = in.read()) != -1; ) read.append((char) b);
        // Only CR LF is joined into one CR; a lone LF or a lone CR passes through unchanged.
        assertEquals("a\rb\nc\r", read.toString());

        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        BrareDorOutputStream out = new BrareDorOutputStream(sent, new BrareDorCanvas("", true));
        out.write('x');
        out.write(13);
        out.write(10);
        out.write('y');
        out.write(10);
        out.write("z\nw\r".getBytes("ISO-8859-1"));
        out.write(10);
        // Each line end, whether CR, LF or CR LF, goes out as exactly one CR LF, even when the CR
        // and the LF arrive in separate writes.
        assertEquals("x\r\ny\r\nz\r\nw\r\n", sent.toString("ISO-8859-1"));
    }

    @Test
    public void canvasWrapsAtAWord() throws Exception
    {
        BrareDorCanvas canvas = new BrareDorCanvas("", true);
        String first = "";
        while (first.length() < canvas.getColumns() - 3) first += "a";
        // The line needs columns + 3 characters. With 20 columns, the 17 a's and the space fill
        // columns 0 to 17, so bcdef would not fit; the whole word moves to row 1 instead of being
        // split.
        canvas.receive(first + " bcdef");
        assertEquals(first, Phone.row(canvas, 0));
        assertEquals("bcdef", Phone.row(canvas, 1));
    }

    @Test
    public void canvasScrollsWithinItsText() throws Exception
    {
        BrareDorCanvas canvas = new BrareDorCanvas("", true);
        int up = canvas.getKeyCode(Canvas.UP), down = canvas.getKeyCode(Canvas.DOWN);
        canvas.keyPressed(up);
        assertEquals(0, Phone.field(canvas, "scrollY"));
        // Three screens of lines leave scrollY at the last position; from there down stays put, up
        // moves one row, and a repeated down acts as a press.
        for (int i = 0; i < 3 * canvas.getRows(); i++) canvas.receive("line " + i + "\r");
        Object last = Phone.field(canvas, "scrollY");
        canvas.keyPressed(down);
        assertEquals(last, Phone.field(canvas, "scrollY"));
        canvas.keyPressed(up);
        assertEquals((Integer) last - 1, Phone.field(canvas, "scrollY"));
        canvas.keyRepeated(down);
        assertEquals(last, Phone.field(canvas, "scrollY"));
    }
}
