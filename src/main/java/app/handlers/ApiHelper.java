/* The qualifier ApiHelper.PrinterUtils that eight handler files use stands for app.printer.PrinterUtils. */
package app.handlers;

public final class ApiHelper {
    public static class PrinterUtils extends app.printer.PrinterUtils {}
}
