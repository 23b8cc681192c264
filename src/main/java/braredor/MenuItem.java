package braredor;

public class MenuItem{
    
    public static final MenuItem MAIN_MENU_ITEM = new MenuItem(".", ""); //0x2e == '.' ascii
    public static final MenuItem EMPTY_DEVICES_MENU_ITEM = new MenuItem("", "No PODdevices setup\n in BrareDor.jad");
    public static final MenuItem EMPTY_MENU_ITEM = new MenuItem("", "");
    
    static{
        MenuItem.setMainMenuDisplayText("");
        MenuItem.setEmptyDevicesMenuDisplayText("No PODdevices setup\n in BrareDor.jad");
    }
    
    private static void setEmptyDevicesMenuDisplayText(String txt){
        txt = txt.trim();
        EMPTY_DEVICES_MENU_ITEM.displayText = txt;
    }
    
    private static void setMainMenuDisplayText(String txt){
        txt = txt.trim();
        MenuItem.MAIN_MENU_ITEM.displayText = txt;
    }
    /**
     * txt is trimmed without a null check, unlike the constructor, which turns null into "".
     */
    public static void setEmptyMenuItemDisplayText(String txt){
        txt = txt.trim();
        MenuItem.EMPTY_MENU_ITEM.displayText = txt;
    }
    
    private String cmd;
    
    private String displayText;
    
    private int charTimeOut = 10; //wait allowed for each additional char received in a menu command.
    
    /**
     * A null command becomes "", and command and text are trimmed, so " a " and "a" make equal
     * items.
     */
    public MenuItem(String command, String text){
        if(command == null){
            command = "";
        }
        this.cmd = command.trim();
        this.updateDisplayText(text);
    }
    
    /**
     * Final, so the call from the constructor cannot reach a subclass override.
     */
    public final void updateDisplayText(String text){
        if(text == null){
            text = "";
        }
        text = text.trim();
        this.displayText = text;
    }
    
    public String getCmd(){ return this.cmd; }
    public String getDisplayText(){ return this.displayText; }
    
    public boolean equals(Object item){
        if(!(item instanceof MenuItem)) return false; //instance of check including null check
        MenuItem menuItem = (MenuItem)item;
        //have to only use the cmd, cause display text may update and will break equals.
        return this.cmd.equals(menuItem.cmd); 
    }
    
    public int hashCode(){
        //if this changes in the future, consider what happens around the update of objects in data structures
        //as their hashbucket could change.
        return this.cmd.hashCode();
    }
    /* transmission format of menuitem */
    public String toString(){
        // For example, cmd "3" and text "Play" give "3`Play".
        return this.cmd +"`"+ this.displayText;
    }
    
    public int getCharTimeOut(){
        return this.charTimeOut;
    }
    /**
     * set the time this menuItem is willing to wait between chars received before
     * calling a timeout.
     */
    public void setCharTimeOut(int charTimeOut){
        this.charTimeOut = charTimeOut;
    }
}
