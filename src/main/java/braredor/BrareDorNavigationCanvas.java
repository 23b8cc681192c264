package braredor;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BrareDorNavigationCanvas
        extends javax.microedition.lcdui.Canvas
{

    private Font font;

    private final String blank = " ";

    private String leftLabel = blank,
                   rightLabel = blank,
                   upLabel = blank,
                   downLabel = blank,
                   homeLabel = blank;

    private PODNavigationCallback callback;

    public BrareDorNavigationCanvas()
    {
        // family, style, size
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public void setCallback(PODNavigationCallback callback)
    {
        this.callback = callback;
    }

    private void blankLabels()
    {
        leftLabel = blank;
        rightLabel = blank;
        upLabel = blank;
        downLabel = blank;
        homeLabel = blank;
    }

    public void setLabels(Vector menuItems)
    {
        blankLabels();

        // Menu positions are 0 left, 1 right, 2 up, 3 down and 4 home. A missing entry gives "",
        // so left and right get no arrow prefix for it.
        leftLabel = labelAt(menuItems, NavigationMenuList.LEFT_IDX);
        if ( leftLabel.length() > 0 ) leftLabel = "< " + leftLabel;

        rightLabel = labelAt(menuItems, NavigationMenuList.RIGHT_IDX);
        if ( rightLabel.length() > 0 ) rightLabel = "> " + rightLabel;

        upLabel = labelAt(menuItems, NavigationMenuList.UP_IDX);
        downLabel = labelAt(menuItems, NavigationMenuList.DOWN_IDX);
        homeLabel = labelAt(menuItems, NavigationMenuList.FIRE_IDX);

        repaint();
    }

    private String labelAt(Vector menuItems, int idx)
    {
        String rtn = "";
        if (menuItems.size() > idx)
        {
            // Every element must be a MenuItem, or the cast throws ClassCastException.
            MenuItem item = (MenuItem) menuItems.elementAt(idx);
            rtn = item.getDisplayText();
        }
        return rtn;
    }

    public void paint(Graphics g)
    {
        int width = getWidth();
        int height = getHeight();

        System.err.println("w:" + width + " h:" + height);

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);

        g.setColor(0, 0, 0);

        int fontHeight = font.getHeight();


        /**
         *  The label heights are
         * as follows:
         *
         * up label
         * left/right label
         * home label
         * down label
         *
         */
        int labelHeights = 5 * fontHeight;


        // the arrows are square so only need a one dieminsion.
        int arrowHeight = (height - labelHeights) / 3;

        // The arrow is capped at a tenth of the width and dropped to 0 when smaller than 10
        // pixels. For example, width 176, height 208 and fontHeight 16 give (208-80)/3 = 42,
        // capped to 17.
        if (arrowHeight > width/10) arrowHeight = width/10;
        if (arrowHeight < 10) arrowHeight = 0;


        // start at the top of the screen
        int y = 0, x, strWidth;


        ///////////
        // up
        ///////////

        // centre the label on the screen
        strWidth = font.stringWidth(upLabel);
        x = (width - strWidth) / 2;
        if (x < 0) x = 0;

        g.setFont(font);
        System.err.println(" x:" + x + " y:" + y + " " + upLabel);
        g.drawString(upLabel, x, y, Graphics.TOP | Graphics.LEFT);


        // move the arrow below the label
        y += fontHeight;

        // draw up arrow at the top
        drawUpArrow(g, (width - arrowHeight) / 2, y, arrowHeight);

        ///////////
        // left, home and right
        ///////////

        // next start drawing at bottom
        y += arrowHeight;

        x = 0;

        System.err.println(" x:" + x + " y:" + y + " " + leftLabel);
        g.drawString(leftLabel, x, y, Graphics.TOP | Graphics.LEFT);


        // next line
        y += fontHeight + 2;

        // add half an arrow height
        y += arrowHeight / 2;


        // width of the home square
        int squareWidth = width - 2 * (arrowHeight) - (arrowHeight / 2) - 4 - (fontHeight * 2);


        // centre the arrows and home square
        // This centres the left arrow, square and right arrow as a group. With the numbers above,
        // x = (176-98-34-8-32)/2 = 2.
        x = (width -
                squareWidth -
                2 * (arrowHeight) -
                (arrowHeight / 2) -
                (2 * fontHeight)
            ) / 2;

        drawLeftArrow(g, x, y, arrowHeight);

        // Moves past the left arrow plus a gap of a quarter arrow and one font height.
        x += arrowHeight + ( arrowHeight / 4 ) + (fontHeight);

        // draw home square
        g.drawRect(x,
                   y - ( arrowHeight / 4 ),
                   squareWidth + 1,
                   arrowHeight + ( arrowHeight / 2 ) );

        // draw centered text
        strWidth = font.stringWidth(homeLabel);


        System.err.println(" x:" + x + " y:" + y + " " + homeLabel);

        // draw text and clip if needs be

        // clip
        g.clipRect(x, y - ( arrowHeight / 4 ), squareWidth + 1, arrowHeight +
                   ( arrowHeight / 2 ) );
        // The 4 pixels leave 2 pixels of margin on each side of the text.
        if (strWidth + 4 > squareWidth)
        {
            // left justify if the text is to long
            g.drawString(homeLabel, (width - squareWidth) / 2 + 2, y, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            // centre
            g.drawString(homeLabel, (width - strWidth) / 2, y, Graphics.TOP | Graphics.LEFT);
        }

        // clear clip region
        g.setClip(0, 0, width, height);

        // This mirrors the left side, placing the right arrow past the square plus the same gap.
        drawRightArrow(g, x + squareWidth + 2 + (arrowHeight / 4) + (fontHeight), y, arrowHeight);

        y += arrowHeight / 2;

        // next line
        strWidth = font.stringWidth(rightLabel);
        x = width - strWidth;
        if (x < 0) x = 0;

        y += fontHeight + 2;

        System.err.println(" x:" + x + " y:" + y + " " + rightLabel);
        g.drawString(rightLabel, x, y, Graphics.TOP | Graphics.LEFT);


        ///////////
        // down
        ///////////

        // down arrow
        y += arrowHeight;
        drawDownArrow(g, (width - arrowHeight) / 2, y, arrowHeight);

        // last row
        strWidth = font.stringWidth(downLabel);
        x = (width - strWidth) / 2;
        if (x < 0) x = 0;

        y += fontHeight + 2;

        System.err.println(" x:" + x + " y:" + y + " " + downLabel);
        g.drawString(downLabel, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawUpArrow(Graphics g, int xOffset, int yOffset, int size)
    {

        // The triangle fits a size by size square with its point at the top middle.
        g.fillTriangle( 0 + xOffset, size + yOffset,
                        size/2 + xOffset, 0 + yOffset,
                        size + xOffset, size + yOffset );

    }

    private void drawDownArrow(Graphics g, int xOffset, int yOffset, int size)
    {

        g.fillTriangle( 0 + xOffset, 0 + yOffset,
                        size/2 + xOffset, size + yOffset,
                        size + xOffset, 0 + yOffset );

    }


    private void drawRightArrow(Graphics g, int xOffset, int yOffset, int size)
    {
        g.fillTriangle( 0 + xOffset, 0 + yOffset,
                        size + xOffset, size/2 + yOffset,
                        0 + xOffset, size + yOffset);
    }

    private void drawLeftArrow(Graphics g, int xOffset, int yOffset, int size)
    {
        g.fillTriangle( 0 + xOffset, size/2 + yOffset,
                        size + xOffset, 0 + yOffset,
                        size + xOffset, size + yOffset );
    }


    public synchronized void keyPressed(int keyCode)
    {
        switch (getGameAction(keyCode))
        {
        case Canvas.UP:
            // setCallback must be called before the first key press, or callback is null here.
            callback.navigationUp();
            break;

        case Canvas.LEFT:
            callback.navigationLeft();
            break;

        case Canvas.RIGHT:
            callback.navigationRight();
            break;

        case Canvas.DOWN:
            callback.navigationDown();
            break;

        case Canvas.FIRE:
            callback.navigationFire();
            break;
        }
    }

}
