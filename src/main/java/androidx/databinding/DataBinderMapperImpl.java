// What the data-binding compiler would generate: the app-wide mapper, made of the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.app.filmywood.DataBinderMapperImpl());
    }
}
