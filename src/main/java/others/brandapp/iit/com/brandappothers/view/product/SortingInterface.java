/*
 * Callback through which the sort dialog reports the button the user chose.
 */
package others.brandapp.iit.com.brandappothers.view.product;

public interface SortingInterface {
    public void sortItemOnclick(int buttonId);
}
