package androidx.databinding;

/**
 * The merged mapper that data binding's generator writes for the app: DataBindingUtil creates it
 * and it hands each layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The app module's mapper is the only one added here, so only its layouts resolve to
        // generated bindings.
        addMapper(new others.brandapp.iit.com.brandappothers.DataBinderMapperImpl());
    }
}
