// Stand-in for Google Fit's DataSource under the shrunk name GoogleFitSync uses; its builder a_3: e name, b app package, d data type, f type, a build.
package o8;

import android.content.Context;

import com.google.android.gms.fitness.data.DataType;

public class a_2 extends DataSource {
    a_2() {
    }

    public static class a_3 extends DataSourceBuilder {
        public a_3 e(String name) {
            setName(name);
            return this;
        }

        public a_3 b(Context context) {
            setAppPackageName(context);
            return this;
        }

        public a_3 d(DataType dataType) {
            setDataType(dataType);
            return this;
        }

        public a_3 f(int type) {
            setType(type);
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
