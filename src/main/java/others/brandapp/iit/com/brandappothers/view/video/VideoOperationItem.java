/*
 * Takes an option back with its concrete type, through one overload per option class.
 */
package others.brandapp.iit.com.brandappothers.view.video;

public interface VideoOperationItem {

	public abstract void execute(OthersVideoOperationOption option);

	public abstract void execute(ChinaVideoOperationOption option);

}
