package b;

/** Stand-in for an obfuscated subscription type. */
public interface k {
    void unsubscribe();
}
