/* Stand-in for the security keyboard vendor's native library YYTPassGuard: nothing is native in the Java stand-in. */ int yyt_passguard_stub;
