package androidx.databinding;

import app.splash.LayoutBinderMapper;

/**
 * The mapper that DataBindingUtil loads by name; a Gradle build would generate it. It hands on to
 * the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new LayoutBinderMapper());
    }
}
