package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name; the data binding build generates
 * it per app. It hands lookups to the app module's mapper, which brings in the library ones.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.android.calendar.DataBinderMapperImpl());
    }
}
