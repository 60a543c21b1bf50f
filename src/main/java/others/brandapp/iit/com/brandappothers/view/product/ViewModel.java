package others.brandapp.iit.com.brandappothers.view.product;

/**
 * Element type of RecyclerViewAdapter's item list.
 */
public class ViewModel {
}
