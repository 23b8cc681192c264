package braredor;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Wraps an IMPLICIT List and keeps menuItems index-aligned with its entries, so index i in one is
 * index i in the other.
 */
public class MenuList{
    
    private final List list;
    private final Vector menuItems; //zero based, corresponding to the listItems list.
    private String menuCmd; //the menu command in the last command we sent to the braredor.
    
    public MenuList(){
        this.list = new List("Main Menu", List.IMPLICIT);
        this.menuItems = new Vector();
        this.menuCmd = ""; //main menu equivelent
    }
    
    public int size(){
        return this.menuItems.size();
    }
    public String getTitle(){
        return this.getDisplayable().getTitle();
    }
    /**
     * An index past the end returns EMPTY_MENU_ITEM instead of throwing.
     */
    public MenuItem getMenuItem(int idx){
        if(idx >= this.menuItems.size()) return MenuItem.EMPTY_MENU_ITEM;
        return (MenuItem)this.menuItems.elementAt(idx);
    }
    /**
     * for internal package use only! don't add to this vector directly.
     * the effects relating to the sync between this vector and the display
     *ListItems
     * will cause problems.
     */
    protected Vector getMenuItems(){
        return this.menuItems;
    }
    /**
     * A new title starts a new menu: the entries and menuItems are cleared together, and
     * menuCmdStr is kept for getMenuCmd.
     */
    public void setTitle(String title, String menuCmdStr){
        this.getDisplayable().setTitle(title);
        this.menuCmd = menuCmdStr;
        this.list.deleteAll();
        this.menuItems.removeAllElements();
    }
    public String getMenuCmd(){
        return this.menuCmd;
    }
    public Displayable getDisplayable(){ return this.list; }
    public List getList(){ return this.list; }
    /**
     * convenience caller, easier to use.
     */
    public void setCommandListener(CommandListener listener){
        this.getDisplayable().setCommandListener(listener);
    }
    public int getSelectedIndex(){ return this.list.getSelectedIndex(); }
    
    /**
     * An empty menu gives MAIN_MENU_ITEM. A selection out of range, such as -1 with nothing
     * selected, falls back to the first item.
     */
    public MenuItem getSelected(){ 
        if(this.menuItems.isEmpty()) return MenuItem.MAIN_MENU_ITEM; //never return null
        int idx = this.getSelectedIndex();
        if(idx <0 || idx >= this.menuItems.size()){
            idx = 0;
        }
        return (MenuItem)this.menuItems.elementAt(idx);
    }
    
    public String getSelectedCmd(){ 
        if(this.menuItems.isEmpty()) return "";
        MenuItem item = (MenuItem)this.menuItems.elementAt(this.list.getSelectedIndex());
        return item.getCmd();
    }
    public String getSelectedDisplayText(){ 
        if(this.menuItems.isEmpty()) return "";
        MenuItem item = (MenuItem)this.menuItems.elementAt(this.list.getSelectedIndex());
        return item.getDisplayText();
    }
    public void addCommand(Command command){
        this.getDisplayable().addCommand(command);
    }
    public void removeCommand(Command command){
        this.getDisplayable().removeCommand(command);
    }
    
    /**
     * Items are appended in order, so list entry i shows menuItems element i.
     */
    public void setItems(Vector items){
        this.list.deleteAll();
        this.menuItems.removeAllElements();
        for(int i=0;i<items.size();i++){
            MenuItem menuItem = (MenuItem)items.elementAt(i);
            menuItems.addElement(menuItem);
            //each entry gets a trailing placeholding space
            this.list.append(menuItem.getDisplayText()+" ", null);
        }
    }
    
    public void updateItems(Vector items, int currentIdx){
        //do not need to worry about current number of items changing.
        //only thing we are expecting here is that the items strings could change.
        if(currentIdx == -1){
            currentIdx = this.list.getSelectedIndex();
        }
        
        int idx = -1;
        for(int i=0;i<items.size();i++){
            MenuItem item = (MenuItem)items.elementAt(i);
            // indexOf matches by cmd only, so an item whose cmd is not in the menu is ignored, and
            // the stored object keeps its place and only its text changes.
            idx = this.menuItems.indexOf(item); //will not get index over bounds
            if(idx >= 0){
                MenuItem menuItem = (MenuItem)this.menuItems.elementAt(idx);
                menuItem.updateDisplayText(item.getDisplayText());
                
                this.list.delete(idx);
                this.list.insert(idx, item.getDisplayText(), null);
            }
        }
        
        // Clamps the selection to the last entry. An empty list leaves -1, and no selection is
        // set.
        if(currentIdx >= this.list.size()){
            currentIdx = this.list.size() - 1;
        }
        if(currentIdx >= 0){
            this.list.setSelectedIndex(currentIdx, true);
        }
    }
    
    /**
     * For example, two items give "1`Play|2`Stop|", with a trailing separator.
     */
    public String toString(){
        String rtn = "";
        for(int i=0;i<this.menuItems.size();i++){
            MenuItem item = (MenuItem)this.menuItems.elementAt(i);
            rtn += item + "|";
        }
        return rtn;
    }
}
