package braredor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows received text in a grid of fixed-size cells and keeps up to ten screens of history that
 * the up and down keys scroll through.
 */
public class BrareDorCanvas extends javax.microedition.lcdui.Canvas
{

    /** the font used to draw the text; its character height and
     * width decide how many rows and columns fit on the screen and
     * where the cursor is drawn
     */
    private final Font font;

    private final short fontHeight;
    private final short fontWidth;

    /** how many rows, columns
     */
    private final short rows, columns;

    /** how much right, down of each screen to offset everything
     */
    private final short insetX, insetY;

    /** the first row visible at the top of the screen
     */
    private int scrollY;

    /** the next character to put in the buffer
     *
     * screen buffer is row major
     */
    private int cursor;

    /** used to find the last used screen buffer
     */
    private int bound;

    /** screen buffer is row major
     */
    private byte[] buffer;

    /**
     * used to track an LF following a CR
     */
    private final static byte LF = 10;
    private final static byte CR = 13;
    private byte lastByte = 0;

    /**
     * the size in bytes of the on screen workspace
     */
    private final int screenSize;

    /**
     * A place to hold the wrapped characters before we paint them on the screen.
     */
    private final byte[] lineWrapBytes;
    private int noWrappedBytes = 0;

    /** used to control line wrapping.
     */
    private boolean wrap;

    /** constructor
     * @param title used as the screens title
     * @param wordWrap whether long lines are wrapped at word boundaries
     */
    public BrareDorCanvas(String title, boolean wordWrap)
    {
        this.setTitle(title);
        wrap = wordWrap;

        // grab bounds so that we can draw in the middle of our space on the LUI.
        int w = getWidth();
        int h = getHeight();

        // family, style, size
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        fontHeight = (short) font.getHeight();
        // The width of "w" is used as the cell width for every character, so all characters get
        // equal spacing even though the font is proportional.
        fontWidth = (short) font.stringWidth("w");

        // remember we need one space on the right and all papdding round the edges.
        columns = (short) (w / fontWidth - 1);
        // One column and one row are kept back for padding. For example, w=176 and fontWidth=8
        // give 176/8-1 = 21 columns, and insetX = (176-168)/2 = 4.
        rows  = (short) (h / fontHeight - 1);

        screenSize = rows * columns;
        lineWrapBytes = new byte[columns];

        // this centres the text on the screen
        insetX = (short) ((w - (columns * fontWidth)) / 2);
        insetY = (short) ((h - (rows * fontHeight)) / 2);

        reset();
    }

    public int getRows()
    {
        return rows;
    }

    public int getColumns()
    {
        return columns;
    }


    /** remove the buffered data and scroll back to the top
     */
    private void reset()
    {
        // The buffer holds ten screens. bound starts at one full screen, so calcLastVisibleScreen
        // stays 0 until output goes past the first screen.
        buffer = new byte[screenSize * 10];
        cursor = 0;
        bound = screenSize;
        scrollY = 0;
    }


    /** receive a whole string rather than one character at
     * a time
     * @param inString the text to output
     */
    public synchronized void receive(String inString)
    {
        receive(inString.toCharArray());
    }

    /** receive a whole array rather than one character at
     * a time
     * @param c the text to output
     */
    public synchronized void receive(char[] c)
    {
        // pass each character on to the screen
        for (int i = 0; i < c.length; i++) receive((byte) c[i]);
    }

    /** receive a whole byte array rather than one character at a time
     */
    public synchronized void receive(byte[] b)
    {
        // cycle through the array
        for (int i = 0; i < b.length; i++) receive(b[i]);
    }


    /** dump a character to the display
     * @param b data to output
     */
    public synchronized void receive(byte b)
    {
        // discard the string terminator
        if (b == 0) return;

        if (b == LF && lastByte == CR)
        {
            lastByte = b;
            return;
        }

        lastByte = b;

        processData(b);


        // replay any characters moved down to the next line by word wrapping
        while (wrap && (noWrappedBytes > 0))
        {
            // Each replayed byte goes through processData again, so it can itself trigger a buffer
            // shift or scrolling.
            processData(lineWrapBytes[--noWrappedBytes]);
        }


    }

    private boolean skippedLeadingBlank = false;

    private void processData(byte b)
    {
        // make room when the buffer is nearly full
        if ((cursor + columns) > buffer.length)
        {

            // When fewer than one row is free, the oldest two screens are dropped. For example,
            // with 21x20 cells, screenSize is 420 and the buffer is 4200; offset is 840 and the
            // bound becomes 3360.
            int offset = 2 * screenSize;

            if (BrareDor.debug)
                System.err.println("Buffer full move up by 2 screens " + buffer.length);


            // shift the buffer up 2 screens
            int end = (buffer.length - offset);
            int i;
            for (i = 0; i<end; i++) buffer[i] = buffer[i + offset];

            // clear the end
            for (; i < buffer.length; i++) buffer[i] = 0;

            // remember the last screen before the shift
            int oldLastScreen = calcLastVisibleScreen();

            // now shift cursor back by the same amount
            cursor -= offset;

            // move the bound back
            bound = end;

            // only follow the output if the last screen was showing, else keep the same rows in view
            if (scrollY == oldLastScreen) scrollY = calcLastVisibleScreen();
            else scrollY = Math.max(0, scrollY - offset / columns);
        }

        // This is taken before the byte is processed, so the view only follows new output if it
        // was already showing the last screen.
        int offsetY = calcLastVisibleScreen();

        // process data
        switch (b)
        {

        // rule#1 - always advance to the beginning of the next line. empty lines get blanked
        case CR:
        case LF:

            // advance to beginning of next line on the virtual screen
            cursor = (1 + (cursor / columns)) * columns;
            break;

        // rule#2 - drop all non printable characters
        default:
            // A byte is signed, so values 128 to 255 are negative here and get dropped along with
            // the control characters.
            if (b > 31)
            {
                // fold long lines
                if (skippedLeadingBlank || !wrap ||
                        ( (cursor % columns) != 0) || (cursor <= 0))
                {

                    // word wrapped text so skip leading blanks
                    if (skippedLeadingBlank && b == ' ')
                    {
                    }
                    else
                    {
                        buffer[cursor] = b;
                        cursor++;

                        // no more leading blanks
                        skippedLeadingBlank = false;
                    }
                }
                else
                {
                    // Only reached when wrapping is on, a printable byte arrives exactly at the
                    // start of a row after the row above was filled, and no blank is being
                    // skipped.
                    skippedLeadingBlank = false;

                    // only blanks if wrapped text
                    if (wrap)

                    // wrapping on?
                        if ( (b != ' ') &&
                                ( (buffer[cursor -1] != ' ') && (buffer[cursor - 1] != 0)))
                        {


                            // the lowest position the word break search
                            // may reach on the previous line
                            int endCursor = 2 + cursor - columns;

                            // push characters onto the line wrapping array
                            noWrappedBytes = 0;

                            // Bytes are pushed in reverse: the new byte first, then the word from
                            // right to left. receive pops from the end, so they come out in their
                            // original order.
                            if (b != ' ')
                                lineWrapBytes[noWrappedBytes++] = b;

                            int i = cursor - 1;

                            for (; (i > endCursor) ; )
                            {
                                lineWrapBytes[noWrappedBytes++] = buffer[i--];

                                // search for the white space
                                if ((buffer[i] == ' ') ||
                                        (buffer[i] == 0))
                                {
                                    break;
                                }
                            }

                            // found the clean break
                            if (i > endCursor)
                            {
                                // This blanks the wrapped word from its break position through the
                                // cursor. The cursor stays at the start of the new row, where the
                                // replayed bytes land.
                                for (; i<= cursor; i++) buffer[i] = ' ';
                            }
                            else
                            {
                                // no break found so don't wrap the word
                                noWrappedBytes = 0;

                                // store the byte in the screen buffer
                                buffer[cursor++] = b;

                            }


                        } else
                        {
                            // don't store the leading blanks if wrapping

                            if (b != ' ')
                            {
                                buffer[cursor++] = b;
                            }
                            else
                            {
                                // set start of line flag to trim leading whitespace
                                skippedLeadingBlank = true;
                            }
                        }
                }
            }
            break;
        }

        // work out how much bigger the buffer has to be to contain the new data size
        while (cursor >= bound) bound += columns;

        int newY = calcLastVisibleScreen();

        // the screen has grown, follow the output if the last screen was showing
        if ((newY != offsetY) && (offsetY == scrollY)) scrollY = newY;

        // dump the details to the screen output
        repaint();
    }


    /** rebuild the entire screen uses direct buffer access rather than all
     * the over head
     */
    public synchronized void paint(Graphics g)
    {
        g.setGrayScale(255);

        // erase in black
        g.setGrayScale(0);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setGrayScale(0);

        // draw the text in white
        g.setGrayScale(255);
        g.setFont(font);

        // write the text out to the screen
        for (int y = 0; y < rows; y++){
        	for (int x = 0; x < columns; x++){

                // get the index of the buffer that we are meant to display.
                int i = (y + scrollY) * columns + x;
                // Stops the grid from reading past the end of the buffer when the view runs beyond
                // the stored rows.
                if (i < buffer.length){
	                byte b = buffer[i];
	                if (b != 0) g.drawChar(
	                        // convert the byte to a char
	                        (char) b,
	                        // offset it onto the screen
	                        insetX + x * fontWidth,
	                        insetY + y * fontHeight,
	                        Graphics.TOP | Graphics.LEFT);
	
	                // draw cursor
	                if (cursor == i) g.drawRect(insetX + x * fontWidth,
	                                                insetY + y * fontHeight,
	                                                fontWidth,
	                                                fontHeight);
                }
        	}
        }


    }

    public synchronized void keyPressed(int keyCode)
    {
        switch (getGameAction(keyCode))
        {
        case Canvas.UP:
            --scrollY;
            if (scrollY < 0) scrollY = 0;
            repaint();
            break;

        case Canvas.DOWN:
            ++scrollY;
            if (scrollY > calcLastVisibleScreen())  scrollY = calcLastVisibleScreen();
            repaint();
            break;
        }
    }

    public synchronized void keyRepeated(int keyCode)
    {
        switch (getGameAction(keyCode))
        {
        case Canvas.UP:
            // A held key scrolls half a screen per repeat, e.g. 10 rows when 20 rows are shown.
            scrollY -= (rows/2);
            if (scrollY < 0) scrollY = 0;

            repaint();
            break;

        case Canvas.DOWN:
            scrollY += (rows/2);
            if (scrollY > calcLastVisibleScreen())
            {
                scrollY = calcLastVisibleScreen();
            }
            repaint();
            break;
        }
    }

    private int calcLastVisibleScreen()
    {
        // Rows in use minus rows shown, never negative. For example, bound 840 with 21 columns is
        // 40 rows, and 40 - 20 rows gives 20.
        return Math.max(0, (bound / columns) - rows);
    }
}
