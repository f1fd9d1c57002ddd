package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name; the data binding build generates
 * it per app. It hands lookups to the app module's mapper, which brings in the library ones; the
 * mapper is named, not referenced, so it is loaded when the first binding is looked up.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.android.calendar.DataBinderMapperImpl");
    }
}
