package braredor;

/*
 * receives the navigation key actions of the navigation canvas.
 */
public interface PODNavigationCallback{
    
    
    /**
     * One method for each navigation key action: fire and the four directions.
     */
    public void navigationFire();
    public void navigationUp();
    public void navigationDown();
    public void navigationLeft();
    public void navigationRight();
}
