/* Stand-in for the MSA OAID SDK's native library (libmsaoaidsec.so): OAIdUtil loads it with
 * System.loadLibrary("msaoaidsec"). The Java stand-in in stubs/java/com/bun/miitmdid does the work,
 * so the library holds nothing. */
