package others.brandapp.iit.com.brandappothers;

/**
 * databinding需要像這樣擺一個class讓build()時能找到，
 * 而不是真的要使用這個class
 */
public class DataBindingTriggerClass {
}
