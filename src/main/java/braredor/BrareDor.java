package braredor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: lists the PODdevices of the JAD, connects to the one chosen, shows the menus that
 * the device sends and sends the command of the item picked.
 */
public class BrareDor extends MIDlet
        implements CommandListener, PODNavigationCallback, CharTimerTaskCallback, Runnable
{

    /** prints the timer and buffer traces to System.err
     */
    static boolean debug = false;

    /** a frame from the device starts with STX and ends with ETX
     */
    private final static byte STX = 2;
    private final static byte ETX = 3;

    private final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private final Command screenCommand = new Command("Screen", Command.SCREEN, 2);
    private final Command backCommand = new Command("Back", Command.BACK, 1);

    private final Display display;
    private final MenuList deviceList;
    private final MenuList menuList;
    private final NavigationMenuList navigationList;
    private final BrareDorCanvas canvas;

    /** the menu shown, the device list until the device sends one
     */
    private MenuList menu;

    private final Timer timer = new Timer();
    private final CharTimerTask timerTask = new CharTimerTask(this);

    /** the URL of the device chosen, opened by run()
     */
    private String url;
    private BrareDorConnection connection;
    private OutputStream output;

    /** the frame being read: its style, then its menu and items as MenuItems
     */
    private final CmdBuffer cmdBuffer = new CmdBuffer(1024);
    private final Vector frameItems = new Vector();
    private int frameStyle = -1;
    private String itemCmd = "";
    private boolean inFrame = false;

    public BrareDor()
    {
        display = Display.getDisplay(this);
        canvas = new BrareDorCanvas("BrareDor", true);
        canvas.addCommand(backCommand);
        canvas.addCommand(exitCommand);
        canvas.setCommandListener(this);

        menuList = new MenuList();
        navigationList = new NavigationMenuList();
        navigationList.setCallback(this);
        MenuList[] menus = { menuList, navigationList };
        for (int i = 0; i < menus.length; i++)
        {
            menus[i].addCommand(screenCommand);
            menus[i].addCommand(exitCommand);
            menus[i].setCommandListener(this);
        }

        // the devices are MenuItems in their transmission format, each ended by |
        Vector devices = new Vector();
        String property = getAppProperty("PODdevices");
        if (property != null)
        {
            byte[] bytes = property.getBytes();
            for (int i = 0; i < bytes.length; i++) readItem(bytes[i], devices);
        }
        if (devices.isEmpty()) devices.addElement(MenuItem.EMPTY_DEVICES_MENU_ITEM);

        deviceList = new MenuList();
        deviceList.setTitle("BrareDor", "");
        deviceList.setItems(devices);
        deviceList.addCommand(exitCommand);
        deviceList.setCommandListener(this);
        menu = deviceList;
    }

    protected void startApp()
    {
        display.setCurrent(menu.getDisplayable());
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        timer.cancel();
        try
        {
            if (connection != null) connection.close();
        }
        catch (IOException e)
        {
        }
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == exitCommand)
        {
            destroyApp(true);
            notifyDestroyed();
        }
        else if (c == screenCommand)
        {
            display.setCurrent(canvas);
        }
        else if (c == backCommand)
        {
            display.setCurrent(menu.getDisplayable());
        }
        else if (d == deviceList.getDisplayable())
        {
            url = deviceList.getSelected().getCmd();
            if (url.length() > 0) new Thread(this).start();
        }
        else
        {
            send(menuList.getSelected());
        }
    }

    /** connects to the device chosen and reads from it until the connection ends
     */
    public void run()
    {
        try
        {
            connection = new BrareDorConnection((StreamConnection) Connector.open(url),
                    canvas.getColumns(), canvas.getRows(), canvas);
            InputStream input = connection.openInputStream();
            output = connection.openOutputStream();
            timer.schedule(timerTask, 100, 100);
            send(MenuItem.MAIN_MENU_ITEM);

            int b;
            while ((b = input.read()) != -1) receive((byte) b);
        }
        catch (Exception e)
        {
            alert(e.toString(), menu.getDisplayable());
        }
    }

    /** sends the item's command, ended by CR; an item with no command sends nothing
     */
    private synchronized void send(MenuItem item)
    {
        if (item.getCmd().length() == 0) return;
        try
        {
            output.write(item.getCmd().getBytes());
            output.write(13);
            timerTask.onCommandSent();
        }
        catch (IOException e)
        {
            alert(e.toString(), menu.getDisplayable());
        }
    }

    /** a byte from the device: text for the canvas, or part of a frame
     */
    private synchronized void receive(byte b)
    {
        if (b == STX)
        {
            inFrame = true;
            timerTask.onStartCommand();
        }
        else if (!inFrame)
        {
            canvas.receive(b);
        }
        else if (b == ETX)
        {
            showFrame();
            clearFrame();
        }
        else
        {
            timerTask.onCommandChar();
            // the first field is the style
            if (b == '|' && frameStyle == -1) frameStyle = cmdBuffer.createNumberFromByteBuffer();
            else readItem(b, frameItems);
        }
    }

    /** reads a byte of MenuItems in their transmission format, cmd`text|, into items
     */
    private void readItem(byte b, Vector items)
    {
        if (b == '`')
        {
            itemCmd = cmdBuffer.createStringFromByteBuffer();
        }
        else if (b == '|')
        {
            items.addElement(new MenuItem(itemCmd, cmdBuffer.createStringFromByteBuffer()));
            itemCmd = "";
        }
        else
        {
            cmdBuffer.addByteToBuffer(b);
        }
    }

    /** shows the frame read: a new menu, or new texts for the menu shown
     */
    private void showFrame()
    {
        MenuList target = (frameStyle == 1) ? navigationList : menuList;
        MenuItem title = (MenuItem) frameItems.elementAt(0);
        frameItems.removeElementAt(0);
        if (target == menu && title.getCmd().equals(menu.getMenuCmd()))
        {
            target.updateItems(frameItems, -1);
        }
        else
        {
            target.setTitle(title.getDisplayText(), title.getCmd());
            target.setItems(frameItems);
        }
        menu = target;
        display.setCurrent(target.getDisplayable());
    }

    /** drops the frame read so far, so that the next one reads cleanly
     */
    private void clearFrame()
    {
        cmdBuffer.createStringFromByteBuffer();
        frameItems.removeAllElements();
        frameStyle = -1;
        itemCmd = "";
        inFrame = false;
        timerTask.onEndCommand();
    }

    private void alert(String text, Displayable next)
    {
        display.setCurrent(new Alert("BrareDor", text, null, AlertType.ERROR), next);
    }

    public void navigationLeft()
    {
        send(navigationList.getMenuItem(NavigationMenuList.LEFT_IDX));
    }

    public void navigationRight()
    {
        send(navigationList.getMenuItem(NavigationMenuList.RIGHT_IDX));
    }

    public void navigationUp()
    {
        send(navigationList.getMenuItem(NavigationMenuList.UP_IDX));
    }

    public void navigationDown()
    {
        send(navigationList.getMenuItem(NavigationMenuList.DOWN_IDX));
    }

    public void navigationFire()
    {
        send(navigationList.getMenuItem(NavigationMenuList.FIRE_IDX));
    }

    public void commandStartTimedOut()
    {
        timerTask.onEndCommand();
        alert("The device did not answer", display.getCurrent());
    }

    public synchronized void commandCharTimedOut()
    {
        clearFrame();
    }

    public synchronized void commandEndTimedOut()
    {
        clearFrame();
    }
}
