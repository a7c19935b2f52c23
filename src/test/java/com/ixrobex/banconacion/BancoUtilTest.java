/*
 * Checks the three BancoUtil operations against files created in a fresh temporary folder: writing
 * a text file, joining two .ING files in mode A or B, and converting a .PAGOS file for a list of
 * credits. Each test builds fixed-width input lines with the helpers, runs one operation on the
 * folder path, and then checks the returned Banco. Success means code "00000" with "Proceso
 * Exitoso" and the expected output name. Failure means "00092" with a specific message. The
 * written output is read back as UTF-8 and compared line by line.
 */
package com.ixrobex.banconacion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BancoUtilTest {

    /**
     * Each test gets its own empty folder, deleted afterwards, so input and output files never
     * leak between tests.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    private final BancoUtil objBancoUtil = new BancoUtil();

    //Relleno de los registros AQP que escribe la union tipo B
    private static final String RELLENO_AQP = "0000000000000000000000000000000                     ";

    /**
     * Ends with the separator, like the example's "ejemplo/", because the operations receive the
     * folder and the file name as separate arguments.
     */
    private String mp_Ruta() {
        return carpeta.getRoot().getPath() + File.separator;
    }

    private void mp_Escribir(String file, String... lineas) throws IOException {
        Files.write(new File(carpeta.getRoot(), file).toPath(), Arrays.asList(lineas), StandardCharsets.UTF_8);
    }

    private List<String> mp_Leer(String file) throws IOException {
        return Files.readAllLines(new File(carpeta.getRoot(), file).toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Left-justifies and pads with spaces; "PEREZ" at 20 becomes PEREZ plus 15 spaces, and longer
     * text is not cut.
     */
    private static String mp_Espacios(String texto, int largo) {
        return String.format("%-" + largo + "s", texto);
    }

    private void mp_Exito(Banco objBanco, String archivo) {
        // BancoUtil's own message is the assertion text, so a failed success check shows why the
        // operation failed.
        assertEquals(objBanco.getMsgErr(), "00000", objBanco.getCodErr());
        assertEquals("Proceso Exitoso", objBanco.getMsgErr());
        assertEquals(archivo, objBanco.getArchivo());
    }

    private void mp_Error(Banco objBanco, String mensaje) {
        assertEquals("00092", objBanco.getCodErr());
        assertEquals(mensaje, objBanco.getMsgErr());
    }

    @Test
    public void escribeLineasEnUtf8ConCrlfReemplazandoElArchivo() throws Exception {
        // Old content makes the check prove the file is replaced rather than appended to.
        mp_Escribir("salida.txt", "contenido anterior que debe desaparecer");

        mp_Exito(objBancoUtil.mp_EscribirFicheroTxt(mp_Ruta(), "salida.txt", Arrays.asList("Año uno", "línea dos")), "salida.txt");

        // Every line, the last included, ends in CRLF, and ñ and í must come out as UTF-8
        // multi-byte sequences.
        assertArrayEquals("Año uno\r\nlínea dos\r\n".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(carpeta.getRoot(), "salida.txt").toPath()));

        //Si no se puede escribir (aqui el nombre es una carpeta con contenido) no se responde exito
        mp_Escribir(carpeta.newFolder("ocupado.txt").getName() + File.separator + "dentro.txt", "dato");
        // A non-empty folder with the target name cannot be overwritten as a file.
        assertEquals("00092", objBancoUtil.mp_EscribirFicheroTxt(mp_Ruta(), "ocupado.txt", Arrays.asList("linea")).getCodErr());
    }

    @Test
    public void unionTipoASumaCabecerasYAgregaAmbosCuerpos() throws Exception {
        // Header fields: 7-character prefix, record count, two 15-digit amounts, yyyyMMdd date,
        // and a 2-character tail.
        mp_Escribir("09720160905.ING", "0180097" + "0000002" + "000000000010000" + "000000000005000" + "20160905" + "01", "AQP1", "AQP2");
        mp_Escribir("R16090501-52.ING", "0180052" + "0000001" + "000000000002500" + "000000000000700" + "20160905" + "02", "LU1");

        // The output name inserts F before the first file's extension.
        mp_Exito(objBancoUtil.mp_UnirFicheros(mp_Ruta(), "09720160905.ING", "R16090501-52.ING", "A"), "09720160905F.ING");

        // Counts and amounts are added (2+1=3, 10000+2500=12500, 5000+700=5700), while prefix,
        // date and tail come from the first file. Bodies follow in file order.
        assertEquals(Arrays.asList("0180097" + "0000003" + "000000000012500" + "000000000005700" + "20160905" + "01", "AQP1", "AQP2", "LU1"),
                mp_Leer("09720160905F.ING"));
    }

    @Test
    public void unionTipoBPasaRegistrosLuAlFormatoAqp() throws Exception {
        mp_Escribir("09720160905.ING", "0109REGISTRO AQP");
        // LU record: 12-digit credit, 4-digit quota, "02", a currency digit, three 20-wide names,
        // a 15-digit amount and a date. The LU header is not carried over.
        mp_Escribir("R16090501-52.ING", "0180052CABECERA LU",
                "000012345678" + "0001" + "02" + "1" + mp_Espacios("PEREZ", 20) + mp_Espacios("GOMEZ", 20) + mp_Espacios("JUAN", 20) + "000000000015000" + "20160910",
                "000087654321" + "0002" + "02" + "2" + mp_Espacios("TORRES", 20) + mp_Espacios("DIAZ", 20) + mp_Espacios("ANA MARIA", 20) + "000000000008000" + "20160911");

        mp_Exito(objBancoUtil.mp_UnirFicheros(mp_Ruta(), "09720160905.ING", "R16090501-52.ING", "B"), "09720160905F.ING");

        // Currency 1 becomes SOL and 2 becomes DOL. The names are joined with single spaces and
        // padded to 30, so "PEREZ GOMEZ JUAN" gets 14 trailing spaces.
        assertEquals(Arrays.asList("0109REGISTRO AQP",
                "0109" + "000012345678" + "0001" + "20160910" + "SOL" + "000000000015000" + "PEREZ GOMEZ JUAN              " + RELLENO_AQP,
                "0109" + "000087654321" + "0002" + "20160911" + "DOL" + "000000000008000" + "TORRES DIAZ ANA MARIA         " + RELLENO_AQP),
                mp_Leer("09720160905F.ING"));
    }

    //Registro de pagos: banco, credito, cuota, vencimiento, pago, valor, agencia, caja, moneda, importe, nombre,
    //tasa, mora, compensatorio, interes mora, interes compensatorio, gastos de cobranza y total pagado
    private static String mp_Pago(String credito, String moneda, String nombre, String total) {
        return "0109" + credito + "0003" + "20160910" + "20160905" + "20160906" + "00000097" + "0001" + moneda + "000000000015000" + mp_Espacios(nombre, 30)
                + "1" + "000000000000001" + "000000000000002" + "000000000000003" + "000000000000004" + "000000000000005" + total;
    }

    private static String mp_Cobro(String credito, String moneda, String paterno, String materno, String nombres, String total) {
        return credito + "0003" + "02" + moneda + mp_Espacios(paterno, 20) + mp_Espacios(materno, 20) + mp_Espacios(nombres, 20) + "000000000015000" + "20160910"
                + "1" + "000000000000001" + "000000000000002" + "000000000000005" + "00601011883" + "000000000000"
                + "000000000000003" + "000000000000004" + total + "0000" + "20160905" + "000000";
    }

    @Test
    public void conversionTomaSoloLosCreditosListadosConNuevaCabecera() throws Exception {
        // 000055556666 is not in the list and the trailer is no payment, so neither reaches the
        // output.
        mp_Escribir("PGCU_09720160905.PAGOS",
                mp_Pago("000012345678", "SOL", "PEREZ GOMEZ JUAN", "000000000015300"),
                mp_Pago("000055556666", "SOL", "ROJAS LUIS", "000000000009000"),
                mp_Pago("000087654321", "DOL", "TORRES ANA", "000000000008100"),
                mp_Pago("000011112222", "SOL", "QUISPE", "000000000001000"),
                "9999TRAILER");

        mp_Exito(objBancoUtil.mp_Convertir_Corresponsalia(mp_Ruta(), "PGCU_09720160905.PAGOS", Arrays.asList("000012345678", "000087654321", "000011112222")),
                "PGCU_09720160905F.COBROS");

        // The new header counts 3 records, sums the totals per currency (soles 15300+1000=16300,
        // dollars 8100) and rewrites the date as ddMMyyyy. A two-word name leaves the maternal
        // surname empty, and a one-word name fills only the paternal one.
        assertEquals(Arrays.asList("0180052" + "0000003" + "000000000016300" + "000000000008100" + "05092016" + "02",
                mp_Cobro("000012345678", "1", "PEREZ", "GOMEZ", "JUAN", "000000000015300"),
                mp_Cobro("000087654321", "2", "TORRES", "", "ANA", "000000000008100"),
                mp_Cobro("000011112222", "1", "QUISPE", "", "", "000000000001000")),
                mp_Leer("PGCU_09720160905F.COBROS"));
    }

    @Test
    public void erroresRespondenCodigo00092ConElMensaje() throws Exception {
        List<String> creditos = Arrays.asList("000012345678");
        // Both files must end in .ING, and the check happens before any file is read.
        mp_Error(objBancoUtil.mp_UnirFicheros(mp_Ruta(), "09720160905.TXT", "R16090501-52.ING", "A"),
                "Archivos no v\u00e1lidos, ambos deben ser con extensi\u00f3n .ING");
        mp_Error(objBancoUtil.mp_Convertir_Corresponsalia(mp_Ruta(), "PGCU_09720160905.TXT", creditos),
                "Archivo no v\u00e1lido, debe ser con extensi\u00f3n .PAGOS");

        mp_Escribir("09720160905.ING", "0180097" + "0000001" + "000000000010000" + "000000000000000" + "20160905");
        mp_Escribir("R16090601-52.ING", "0180052" + "0000001" + "000000000010000" + "000000000000000" + "20160906");
        // The dates 20160905 and 20160906 differ, and modes A and B report this with different
        // messages.
        mp_Error(objBancoUtil.mp_UnirFicheros(mp_Ruta(), "09720160905.ING", "R16090601-52.ING", "A"),
                "Los archivos tienen cabeceras con fechas diferentes.");
        mp_Error(objBancoUtil.mp_UnirFicheros(mp_Ruta(), "09720160905.ING", "R16090601-52.ING", "B"),
                "Los archivos tienen fechas diferentes.");

        // A name leading out of the folder is refused, and nothing is written to the parent
        // folder.
        mp_Error(objBancoUtil.mp_EscribirFicheroTxt(mp_Ruta(), "../x.txt", creditos), "Ruta de archivo no v\u00e1lida: ../x.txt");
        assertFalse(new File(carpeta.getRoot().getParentFile(), "x.txt").exists());
    }
}
