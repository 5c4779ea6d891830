/* PrinterUtils under the other name that six handler files use. */
package app.printer;

public class ApiSupport extends PrinterUtils {}
