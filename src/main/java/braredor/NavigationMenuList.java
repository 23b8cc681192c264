/*
 * Shows menu items on a BrareDorNavigationCanvas instead of a List, while MenuList still keeps the
 * items. Each setItems or updateItems call passes the resulting item Vector to the canvas as
 * labels, and setCallback routes its key actions.
 */
package braredor;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/*
 * menu list shown on a navigation canvas instead of a list.
 */
public class NavigationMenuList extends MenuList{
    
    private final BrareDorNavigationCanvas navigationCanvas;
    
    //order must be left, right, up, down, fire
    public static final int FIRE_IDX = 4;
    public static final int LEFT_IDX = 0;
    public static final int RIGHT_IDX = 1;
    public static final int UP_IDX = 2;
    public static final int DOWN_IDX = 3;
    
    public NavigationMenuList(){
        this.navigationCanvas = new BrareDorNavigationCanvas();
    }
    
    /**
     * Overriding this makes getTitle, setTitle, setCommandListener and the command methods of
     * MenuList act on the canvas.
     */
    public Displayable getDisplayable(){
        return this.navigationCanvas;
    }
    public void setCallback(PODNavigationCallback callback){
        this.navigationCanvas.setCallback(callback);
    }
    
    public void setItems(Vector items){
        super.setItems(items);
        // Passes the superclass's own menuItems Vector, as getMenuItems returns that field.
        this.navigationCanvas.setLabels(super.getMenuItems());
    }
    public void updateItems(Vector items, int currentIdx){
        super.updateItems(items, currentIdx);
        this.navigationCanvas.setLabels(super.getMenuItems());
    }
}
