// Stands in for kotlin.jvm.internal.Lambda; hands on to kotlin-stdlib's Lambda.
package C1;

public abstract class m_2<R> extends kotlin.jvm.internal.Lambda<R> {
    public m_2(int arity) {
        super(arity);
    }
}
