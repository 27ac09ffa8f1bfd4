// Stands in for retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory; hands on to it, wrapping Singles it adapts for U0.j_2 return types.
package y3;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.squareup.moshi.Types;

import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import U0.j_2;

public final class h_2 extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory factory = RxJava2CallAdapterFactory.create();

    private h_2() {
    }

    // create
    public static h_2 d() {
        return new h_2();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != j_2.class) {
            return factory.get(returnType, annotations, retrofit);
        }
        Type singleType = returnType instanceof ParameterizedType
                ? Types.newParameterizedType(Single.class, ((ParameterizedType) returnType).getActualTypeArguments())
                : Single.class;
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Single<Object>> single = (CallAdapter<Object, Single<Object>>) factory.get(singleType, annotations, retrofit);
        return new CallAdapter<Object, j_2<Object>>() {
            @Override
            public Type responseType() {
                return single.responseType();
            }

            @Override
            public j_2<Object> adapt(Call<Object> call) {
                return new j_2<>(single.adapt(call));
            }
        };
    }
}
