// Stands in for retrofit2.converter.moshi.MoshiConverterFactory; hands on to it.
package z3;

import retrofit2.converter.moshi.MoshiConverterFactory;

import L0.r_2;

public final class a_2 {
    private a_2() {
    }

    // create(moshi)
    public static MoshiConverterFactory f(r_2 moshi) {
        return MoshiConverterFactory.create(moshi.moshi);
    }
}
