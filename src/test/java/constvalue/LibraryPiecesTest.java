package constvalue;

import static org.junit.Assert.*;

import types.KotlinType;
import descriptors.ModuleDescriptor;
import descriptors.DescriptorVisibility;
import descriptors.DeclarationDescriptorWithVisibility;
import app.observers.SerializingObserver;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import java.lang.reflect.Proxy;
import java.util.*;
import org.junit.After;
import org.junit.Test;
import resolution.DescriptorSelector;
import resolution.ResolutionAnchors;
import target.AbstractTarget;

public class LibraryPiecesTest {
    private final Map<String, KotlinType> types = new HashMap<>();
    /**
     * Every built-ins getter, such as getLongType, answers type with its own method name, so the
     * same getter always yields the same object.
     */
    private final ModuleDescriptor module = () -> (ModuleDescriptor.BuiltIns) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{ModuleDescriptor.BuiltIns.class}, (p, m, a) -> type(m.getName()));
    private final List<String> events = new ArrayList<>();
    private final List<Throwable> undeliverable = new ArrayList<>();

    private KotlinType type(String name) {
        return types.computeIfAbsent(name, n -> new KotlinType() { });
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void constantsReportTheirBuiltInTypesAndLiterals() {
        assertSame(type("getLongType"), new LongValue(42).getType(module));
        assertSame(type("getShortType"), new ShortValue((short) -7).getType(module));
        assertSame(type("getStringType"), new StringValue("a").getType(module));
        assertSame(type("getNullableNothingType"), new NullValue().getType(module));
        // Read as a list, the signed literal types come in the order int, long, byte, short.
        assertEquals(Arrays.asList(type("getIntType"), type("getLongType"), type("getByteType"), type("getShortType")), new ArrayList<>(LiteralTypes.getAllSignedLiteralTypes(module)));
        assertEquals("42.toLong()", new LongValue(42).toString());
        assertEquals("-7.toShort()", new ShortValue((short) -7).toString());
        // The string form wraps the raw text in quotes and leaves the inner quotes unescaped.
        assertEquals("\"say \"hi\"\"", new StringValue("say \"hi\"").toString());
        assertEquals(Short.valueOf((short) -7), new ShortValue((short) -7).getValue());
        assertNull(new NullValue().getValue());
        assertThrows(NullPointerException.class, () -> new LongValue(1).getType(null));
        assertThrows(NullPointerException.class, () -> new StringValue(null));
    }

    private static final class Rank extends DescriptorVisibility {
        final Integer rank;
        Rank(Integer r) { rank = r; }
        /**
         * Returns null when either rank is null, which makes the pair incomparable; otherwise the
         * difference, positive when this rank is higher.
         */
        @Override protected Integer compareTo(DescriptorVisibility o) {
            Integer other = ((Rank) o).rank;
            return rank == null || other == null ? null : rank - other;
        }
    }

    private static DeclarationDescriptorWithVisibility desc(Integer rank) {
        DescriptorVisibility v = new Rank(rank);
        return () -> v;
    }

    @Test
    public void selectorKeepsTheOneOthersCompareBelowAndTheEarlierOnTiesAndIncomparables() {
        // selectLowest keeps the element the others compare below: of ranks 2, 1 and 3 that is c;
        // with c and c2 tied at 3 the earlier c stays. x has no rank, so against it the element
        // seen first stays: a in the third case, x in the fourth. An empty list throws
        // NullPointerException.
        DeclarationDescriptorWithVisibility a = desc(2), b = desc(1), c = desc(3), c2 = desc(3), x = desc(null);
        assertSame(c, DescriptorSelector.selectLowest(Arrays.asList(a, b, c)));
        assertSame(c, DescriptorSelector.selectLowest(Arrays.asList(b, c, a, c2)));
        assertSame(a, DescriptorSelector.selectLowest(Arrays.asList(a, x, b)));
        assertSame(x, DescriptorSelector.selectLowest(Arrays.asList(x, c)));
        assertThrows(NullPointerException.class, () -> DescriptorSelector.selectLowest(Collections.emptyList()));
        assertSame(ResolutionAnchors.getAnchorProvider(), ResolutionAnchors.getAnchorProvider());
    }

    private static final class Sized extends AbstractTarget {
        Sized(int w, int h) { super(w, h); }
        Sized() { }
        @Override public void onLoadCleared(android.graphics.drawable.Drawable p) { }
        @Override public void onResourceReady(Object r, com.bumptech.glide.request.transition.Transition t) { }
    }

    @Test
    public void targetAnswersItsSizeAtOnceAndRejectsInvalidDimensions() {
        int[] got = new int[2];
        target.SizeCallback cb = (w, h) -> { got[0] = w; got[1] = h; };
        Sized t = new Sized(120, 80);
        // Removing a callback that was never added changes nothing; getSize then answers at once
        // with the stored size.
        t.removeSizeCallback(cb);
        t.getSize(cb);
        assertArrayEquals(new int[]{120, 80}, got);
        new Sized().getSize(cb);
        // A target built without dimensions reports Integer.MIN_VALUE for both.
        assertArrayEquals(new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE}, got);
        // Each pair holds a zero or negative value; even with Integer.MIN_VALUE beside -5 the
        // constructor throws, and the message ends with both values as given.
        for (int[] bad : new int[][]{{0, 10}, {10, -1}, {-5, Integer.MIN_VALUE}}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new Sized(bad[0], bad[1]));
            assertTrue(e.getMessage(), e.getMessage().endsWith("width: " + bad[0] + " and height: " + bad[1]));
        }
    }

    /**
     * Run once from inside the next onNext and then cleared, so the calls it makes happen while an
     * emission is in progress.
     */
    private Runnable during;
    /**
     * The thread of each delivered value, in order across both parts of a test.
     */
    private final List<Thread> threads = new ArrayList<>();

    private static final class Up implements Disposable {
        boolean disposed;
        @Override public void dispose() { disposed = true; }
        @Override public boolean isDisposed() { return disposed; }
    }

    private final Observer<Object> down = new Observer<Object>() {
        @Override public void onSubscribe(Disposable d) { events.add("S"); }
        @Override public void onNext(Object v) {
            events.add("N" + v);
            threads.add(Thread.currentThread());
            Runnable r = during;
            during = null;
            if (r != null) r.run();
        }
        @Override public void onError(Throwable e) { events.add("E" + e.getMessage()); }
        @Override public void onComplete() { events.add("C"); }
    };

    private SerializingObserver observer(boolean delayError, Up up) {
        // Errors that can no longer reach down are collected here; reset in the @After method
        // removes this global handler again.
        RxJavaPlugins.setErrorHandler(undeliverable::add);
        SerializingObserver s = new SerializingObserver(down, delayError);
        s.onSubscribe(up);
        return s;
    }

    @Test
    public void reentrantAndCrossThreadSignalsWaitForTheEmissionInProgress() {
        SerializingObserver s = observer(false, new Up());
        during = () -> { s.onNext(2); s.onComplete(); s.onNext(3); events.add("back"); };
        s.onNext(1);
        s.onNext(4);
        s.onComplete();
        // N1's hook queues 2 and the completion and adds back while N1 is still running; 3 comes
        // after the completion and is dropped. N2 and C follow once N1 returns, and 4 and the
        // second completion are ignored.
        assertEquals(Arrays.asList("S", "N1", "back", "N2", "C"), events);
        events.clear();
        SerializingObserver o = observer(false, new Up());
        during = () -> {
            // The other thread signals while onNext(1) is running and finishes before N2 is
            // delivered, so it does not wait for the emission; threads index 3 (N1, N2, N1, N2)
            // shows the test thread delivered its value.
            Thread t = new Thread(() -> { o.onNext(2); o.onComplete(); });
            t.start();
            try { t.join(); } catch (InterruptedException e) { throw new AssertionError(e); }
            events.add("joined");
        };
        o.onNext(1);
        assertEquals(Arrays.asList("S", "N1", "joined", "N2", "C"), events);
        assertSame(Thread.currentThread(), threads.get(3));
    }

    @Test
    public void errorsAndTerminalStates() {
        Up up = new Up();
        SerializingObserver s = observer(false, up);
        Up second = new Up();
        // A second upstream is disposed at once, while the first is kept.
        s.onSubscribe(second);
        assertTrue(second.disposed);
        // Without delayError the error raised during N1 goes out ahead of the queued 2, so only
        // Eboom follows N1. 5 and 6 are dropped, and the late error reaches the plugin handler
        // wrapped, with its cause holding the message.
        during = () -> { s.onNext(2); s.onError(new Exception("boom")); s.onNext(5); };
        s.onNext(1);
        s.onError(new Exception("late"));
        s.onNext(6);
        assertEquals(Arrays.asList("S", "N1", "Eboom"), events);
        assertEquals("late", undeliverable.get(undeliverable.size() - 1).getCause().getMessage());
        events.clear();
        SerializingObserver d = observer(true, new Up());
        // With delayError the queued value is delivered before the error.
        during = () -> { d.onNext(2); d.onError(new Exception("boom")); };
        d.onNext(1);
        assertEquals(Arrays.asList("S", "N1", "N2", "Eboom"), events);
        events.clear();
        Up nullUp = new Up();
        // A null value disposes upstream and sends an error in place of the value.
        observer(false, nullUp).onNext(null);
        assertTrue(nullUp.disposed);
        assertEquals(Arrays.asList("S", "EonNext called with a null value."), events);
        events.clear();
        SerializingObserver c = observer(false, new Up());
        // After completion further values are dropped and an error goes to the plugin handler.
        c.onComplete();
        c.onNext(1);
        c.onError(new Exception("after"));
        assertEquals(Arrays.asList("S", "C"), events);
        assertEquals("after", undeliverable.get(undeliverable.size() - 1).getCause().getMessage());
        Up disposed = new Up();
        SerializingObserver x = observer(false, disposed);
        // After dispose the upstream is disposed and nothing more reaches down; events still hold
        // the previous part's S and C because the list was not cleared.
        x.dispose();
        x.onNext(1);
        assertTrue(disposed.disposed && x.isDisposed());
        assertEquals(Arrays.asList("S", "C", "S"), events);
    }
}
