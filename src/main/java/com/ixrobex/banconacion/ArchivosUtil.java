/*
 * Reads, merges and rewrites fixed-width bank text files kept under one directory. Every file name
 * first goes through mp_ResolverFichero, which joins it to the path and refuses any result outside
 * the base directory. mp_EscribirFicheroTxt writes the result lines as UTF-8 with CRLF endings.
 * mp_UnirFicheros checks both names with mp_ValidarFicheros and reads both files. It then either
 * converts one file's records into the other's layout or merges the two headers and appends the
 * bodies, and writes a new file. mp_Convertir_Corresponsalia filters a .PAGOS file by credit
 * number, rebuilds each kept record in another layout and writes a .COBROS file with a freshly
 * computed header.
 */
package com.ixrobex.banconacion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Has no fields, so one instance can serve any number of calls; both merge and conversion read
 * whole files into memory before writing anything.
 */
public class ArchivosUtil {

    /**
     * Joins ps_path and ps_file by plain concatenation, so ps_path acts as a directory only when
     * it ends with a separator; otherwise its last segment becomes a file-name prefix and its
     * parent is the base, e.g. path "data/R" and file "1.ING" give "data/R1.ING" checked against
     * "data". A canonical path outside the base throws IOException: with path "D:\\", "..\\x.ING"
     * is refused while "sub\\x.ING" passes.
     */
    private static File mp_ResolverFichero(String ps_path, String ps_file) throws IOException {
        File fichero = new File(ps_path + ps_file);
        File base;
        // An empty path means the current directory is the base.
        if (ps_path.isEmpty()) {
            base = new File(".");
        } else if (ps_path.endsWith("/") || ps_path.endsWith("\\") || ps_path.endsWith(File.separator)) {
            base = new File(ps_path);
        } else {
            // getAbsoluteFile gives a relative path like "out" a parent to take; the null check
            // covers a root-only path, which has no parent.
            base = new File(ps_path).getAbsoluteFile().getParentFile();
            if (base == null) {
                base = new File(".");
            }
        }
        String raiz = base.getCanonicalPath();
        // The trailing separator stops a sibling such as "D:\\data2" from passing the prefix test
        // for "D:\\data".
        if (!raiz.endsWith(File.separator)) {
            raiz += File.separator;
        }
        // Canonical form resolves ".." segments before the comparison, so they cannot step out of
        // the base.
        if (!fichero.getCanonicalPath().startsWith(raiz)) {
            throw new IOException("Ruta de archivo no v\u00e1lida: " + ps_file);
        }
        return fichero;
    }

    /**
     * Rejected paths throw before anything is deleted. Each list entry is followed by CRLF, so the
     * last line also ends with CRLF and an empty list yields an empty file.
     */
    public void mp_EscribirFicheroTxt(String ps_path, String ps_file, List<String> Lineas)throws UnsupportedEncodingException, FileNotFoundException, IOException{
        
        File ficheroDestino = mp_ResolverFichero(ps_path, ps_file);

        if ( ficheroDestino.exists() ) //Comprobamos si existe
        {   //Borramos el fichero
            ficheroDestino.delete();
        }
        try {
          // UTF-8 matches the UTF8 readers used by the merge and conversion methods.
          Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ficheroDestino), "UTF-8"));
          try {
	          for(String text: Lineas){
	              out.write(text);
	              out.write("\r\n");
	              
	          }
         } finally {
            // Closing in finally flushes the buffered writer even when a write fails partway,
            // which can leave a partly written file.
            out.close();
         }
      } catch (IOException e) {
            // Printed and then rethrown, so callers still see the failure.
            e.printStackTrace(); //Imprimimos el error
            throw e;
      }
        
        
    }
        
        /**
         * Returns an empty string when the names pass and a message otherwise; callers treat any
         * non-empty result as failure. The extension is the second dot-separated segment, compared
         * case-sensitively, so "a.ing" and "a.b.ING" fail, and a name without a dot throws
         * ArrayIndexOutOfBoundsException, which the catch turns into the message. With any mode
         * other than "E" only ps_file_AQP is checked, so the conversion can pass an empty second
         * name.
         */
        public String mp_ValidarFicheros(String ps_file_AQP, String ps_file_LU, String EstArc) throws UnsupportedEncodingException, FileNotFoundException, IOException,Exception{
            String ExtAQP       = "";
            String ExtLUR       = "";
            String Res          = "";
        
            //E = Entrada; cualquier otro valor valida el archivo de pagos
            if(EstArc.equals("E")){
                try{
                    ExtAQP = ps_file_AQP.split("[.]")[1];
                    ExtLUR = ps_file_LU.split("[.]")[1];

                    //Validamos
                    if(!ExtAQP.equals("ING") || !ExtLUR.equals("ING")){
                        Res = "Archivos no v\u00e1lidos, ambos deben ser con extensi\u00f3n .ING";
                    }
                }catch(Exception e){
                    Res = "Archivos no v\u00e1lidos, ambos deben ser .ING";
                }
            }else{
                try{
                    ExtAQP = ps_file_AQP.split("[.]")[1];

                    //Validamos
                    if(!ExtAQP.equals("PAGOS")){
                        Res = "Archivo no v\u00e1lido, debe ser con extensi\u00f3n .PAGOS";
                    }
                }catch(Exception e){
                    Res = "Archivo no v\u00e1lido, debe ser con extensi\u00f3n .PAGOS";
                }
            }
            
            return Res;
        }
        
	/**
	 * Writes a new file named after ps_file_AQP with "F" added and returns that name; both sources
	 * are only read. TipArc "A" merges two files that share one header layout; any other value
	 * converts every ps_file_LU record into ps_file_AQP's record layout. Failed validation or
	 * differing dates throw a plain Exception whose message the caller reports.
	 */
	public String mp_UnirFicheros(String ps_path, String ps_file_AQP,String ps_file_LU,String TipArc) throws UnsupportedEncodingException, FileNotFoundException, IOException,Exception{

		List<String> datosAQP 	= new ArrayList<String>();
		List<String> datosLU 	= new ArrayList<String>();
		String NumReg		= "";
		String TotSol		= "";
		String TotDol		= "";
                String FilRes           = "";
                String Cabecera         = "";
                
                String CodBanCA = "";
                String CodBanLu = "";
                String CodCliLu = "";
                String NumCreLu = "";
                String NumCuoLu = "";
                String FecVenLu = "";
                String TipMonLu = "";
                String ImporLu = "";
                String NomCliLu = "";                
                String VarAux = "";                
                String Valida = "";
                
                
                // Mode "E" requires both names to end in .ING, and nothing is read until they do.
                Valida = mp_ValidarFicheros(ps_file_AQP, ps_file_LU, "E");
                
                //Validamos los archivos
                if(!Valida.equals("")){
                    throw new Exception(Valida);
                }
                
		// Each line becomes one list entry without its terminator; an empty file gives an empty
		// list, and the later get(0) calls then throw IndexOutOfBoundsException.
		FileInputStream fis = new FileInputStream(mp_ResolverFichero(ps_path, ps_file_AQP)); 
		InputStreamReader isr=new InputStreamReader(fis, "UTF8");
		BufferedReader br = new BufferedReader(isr);

		String linea;
		linea = br.readLine();
		while(linea != null){
                    datosAQP.add(linea);
		     linea = br.readLine();
		}
		
		br.close();
		isr.close();
		fis.close();                
                
                fis = new FileInputStream(mp_ResolverFichero(ps_path, ps_file_LU)); 
		isr=new InputStreamReader(fis, "UTF8");
		br = new BufferedReader(isr);

		linea = br.readLine();
		while(linea != null){
                    datosLU.add(linea);
                    linea = br.readLine();
		}
		
		br.close();
		isr.close();
                fis.close();                
                                
                // In this mode the dates come from the file names. Example: "09720160905.ING"
                // gives characters 3-10 "20160905" and "R16090501-52.ING" gives characters 1-6
                // "160905", both the same day, so the merge goes on; names too short for these
                // ranges throw StringIndexOutOfBoundsException.
                if(!TipArc.equals("A")){
                    DateFormat format = new SimpleDateFormat("yyyyMMdd");
                    Date FecAQP = format.parse(ps_file_AQP.substring(3, 11));
                    
                    format = new SimpleDateFormat("yyMMdd");
                    Date FecLUR = format.parse(ps_file_LU.substring(1, 7));
                    
                    if(!FecAQP.equals(FecLUR)){
                        throw new Exception("Los archivos tienen fechas diferentes.");
                    }
                    
                    // The first four characters of ps_file_AQP's first line prefix every converted
                    // record.
                    CodBanCA = datosAQP.get(0).substring(0, 4);
                    
                    
                    CodBanLu = datosLU.get(0).substring(0, 3);
                    CodCliLu = datosLU.get(0).substring(3, 7);
                    
                    // Dropping the header keeps it from being parsed as a record below.
                    datosLU.remove(0);//Borramos cabecera
                    
                    // Each record must be at least 102 characters or substring throws; positions
                    // 16-17 are not read, and a currency of "1" becomes "SOL" while any other
                    // becomes "DOL".
                    for(String item : datosLU){
                        NumCreLu = item.substring(0,12); 
                        NumCuoLu = item.substring(12,16); 
                        TipMonLu = item.substring(18,19);
                        TipMonLu = TipMonLu.equals("1") ? "SOL":"DOL";
                        
                        // The three 20-character name parts are trimmed, joined by single spaces,
                        // then padded or cut to exactly 30: parts "AAA", "BBB", "CCC" give "AAA
                        // BBB CCC" followed by 19 spaces.
                        NomCliLu = item.substring(19,39).trim() + " " + item.substring(39,59).trim() + " " + item.substring(59,79).trim();
                        NomCliLu += "                              ";
                        NomCliLu = NomCliLu.substring(0,30);
                        
                        // Amount and due date are trimmed, so their width in the built record
                        // follows the source text.
                        ImporLu = item.substring(79,94).trim();
                        
                        FecVenLu = item.substring(94,102).trim();
                        
                        // Records are appended after all of ps_file_AQP's lines, whose header and
                        // records stay first and unchanged; this mode does not recompute the
                        // header totals.
                        VarAux = CodBanCA + NumCreLu + NumCuoLu + FecVenLu + TipMonLu + ImporLu + NomCliLu + "0000000000000000000000000000000                     ";
                        
                        datosAQP.add(VarAux);
                        
                    }
                }else{
                    DateFormat format = new SimpleDateFormat("yyyyMMdd");
                    // In mode "A" both header lines must carry the same yyyyMMdd date at
                    // characters 44-51.
                    Date FecAQP = format.parse(datosAQP.get(0).substring(44, 52));
                    
                    format = new SimpleDateFormat("yyyyMMdd");
                    Date FecLUR = format.parse(datosLU.get(0).substring(44, 52));
                    
                    if(!FecAQP.equals(FecLUR)){
                        throw new Exception("Los archivos tienen cabeceras con fechas diferentes.");
                    }
                    
                    //Numero de registro
                    NumReg = "0000000" + Long.toString(Long.parseLong(datosAQP.get(0).substring(7, 14)) + Long.parseLong(datosLU.get(0).substring(7, 14)));
                    // The counts at 7-13 are summed as longs, left-padded and cut to the last
                    // seven digits: 0000012 plus 0000005 is 17, "000000017", then "0000017". A sum
                    // past seven digits loses its leading digits, so 9999999 plus 1 becomes
                    // "0000000"; non-digit text throws NumberFormatException.
                    NumReg = NumReg.substring(NumReg.length()-7, NumReg.length());
                    
                    //Total de cartera en soles
                    TotSol = "000000000000000" + Long.toString(Long.parseLong(datosAQP.get(0).substring(14, 29)) + Long.parseLong(datosLU.get(0).substring(14, 29)));
                    // The soles and dollar totals at 14-28 and 29-43 are summed and cut to 15
                    // digits the same way.
                    TotSol = TotSol.substring(TotSol.length()-15, TotSol.length());
                    
                    //Total de cartera en dolares
                    TotDol = "000000000000000" + Long.toString(Long.parseLong(datosAQP.get(0).substring(29, 44)) + Long.parseLong(datosLU.get(0).substring(29, 44)));
                    TotDol = TotDol.substring(TotDol.length()-15, TotDol.length());
                    
                    //CABECERA
                    //Inicio                    (0 a 2)
                    //Ente                      (3 a 6)
                    //Numero de doc             (7 a 13)
                    //Total de cartera Soles    (14 a 28)
                    //Total de cartera Dolares  (29 a 43)
                    //Fecha de carga            (44 a 51)
                    
                    Cabecera = datosAQP.get(0).substring(0, 3) + 
                               datosAQP.get(0).substring(3, 7) + 
                               NumReg + 
                               TotSol +
                               TotDol +
                               datosAQP.get(0).substring(44);
                    
                    // The new header keeps ps_file_AQP's first seven characters and everything
                    // from position 44, so its date and any trailing text come from ps_file_AQP
                    // alone.
                    datosAQP.set(0, Cabecera);//Guardamos en cabecera diferente
                    datosLU.remove(0);//Eliminamos cabecera
                    // ps_file_LU body lines are appended unchanged after all of ps_file_AQP's
                    // lines.
                    datosAQP.addAll(datosLU);//Agregamos cuerpos
                    
                }
                
                // "F" goes before the extension, so "09720160905.ING" becomes "09720160905F.ING";
                // text after a second dot is dropped, and an existing file with that name is
                // replaced.
                FilRes = ps_file_AQP.split("[.]")[0] + "F." + ps_file_AQP.split("[.]")[1];
		
                mp_EscribirFicheroTxt(ps_path, FilRes, datosAQP);
                
                return FilRes;
	}	
        
        /**
         * Writes a .COBROS file holding only the records whose 12-character credit number is in
         * CreLur, and returns its name. Matching is exact string equality, so CreLur entries need
         * the same padding as the file. The output has a computed header at index 0, then one
         * rebuilt record per kept payment in file order.
         */
        public String mp_Convertir_Corresponsalia(String ps_path, String ps_file_AQP, List<String> CreLur) throws UnsupportedEncodingException, FileNotFoundException, IOException,Exception{

		List<String> datosAQP 	= new ArrayList<String>();
		List<String> datosLU 	= new ArrayList<String>();
                List<String> LisNom     = new ArrayList<String>();
                
                long NumReg = 0;
                long TotSol = 0;
                long TotDol = 0;
                String Reg = "";
                String Sol = "";
                String Dol = "";
                String FilRes           = "";
                
                String CodBanCA = "";
                String NumCreCA = "";
                String NumCuoCA = "";
                String FecVenCA = "";
                String FecPagCA = "";
                String FecValCA = "";
                String ImporCA  = "";
                String NomCliCA = "";
                String CodAgeCA = "";
                String CodCajCA = "";
                String MonedaCA = "";
                String GTasaCA  = "";
                String FMoraCA  = "";
                String FCompCA  = "";
                String IMoraCA  = "";
                String ICompCA  = "";
                String GasCobCA = "";
                String TotPagCA = "";                
                String VarAux   = "";                
                String Nombres  = "";
                String ApePat   = "";
                String ApeMat   = "";
                
                Date FecPro     = null;
                String Valida = "";
                                
                
                // Mode "R" checks only that ps_file_AQP ends in .PAGOS; the empty second name is
                // ignored.
                Valida = mp_ValidarFicheros(ps_file_AQP, "", "R");
                
                //Validamos los archivos
                if(!Valida.equals("")){
                    throw new Exception(Valida);
                }
                
		// Read fully in UTF-8 as in the merge; an empty file makes the removal of the last line
		// throw IndexOutOfBoundsException.
		FileInputStream fis = new FileInputStream(mp_ResolverFichero(ps_path, ps_file_AQP)); 
		InputStreamReader isr=new InputStreamReader(fis, "UTF8");
		BufferedReader br = new BufferedReader(isr);

		String linea = br.readLine();
		while(linea != null){
                    datosAQP.add(linea);
		     linea = br.readLine();
		}
		
		br.close();
		isr.close();
		fis.close();                
                
                //Borramos el ultimo registro
                datosAQP.remove(datosAQP.size()-1);
                
                //Agregamos a la lista de cobros, le dejamos el espacio para la cabecera
                datosLU.add("");
                
                // A line needs 16 characters to be filtered and 195 to be converted, otherwise
                // substring throws; the bank code read first is not used in the output.
                for(String item : datosAQP){
                    CodBanCA = item.substring(0, 4);
                    
                    NumCreCA = item.substring(4, 16);
                    //NO ES DE CORRESPONSALIA
                    if(!CreLur.contains(NumCreCA)){
                        continue;
                    }
                    
                    NumCuoCA = item.substring(16, 20);
                    FecVenCA = item.substring(20, 28);
                    FecPagCA = item.substring(28, 36);
                    FecValCA = item.substring(36, 44);
                    CodAgeCA = item.substring(44, 52);
                    CodCajCA = item.substring(52, 56);
                    MonedaCA = item.substring(56, 59);
                    // Only "SOL" maps to "1"; any other code becomes "2" and is added to the
                    // dollar total.
                    MonedaCA = MonedaCA.equals("SOL") ? "1":"2";
                    
                    ImporCA  = item.substring(59, 74);
                    NomCliCA = item.substring(74, 104);
                    
                    //Separamos los nombres
                    LisNom   = Arrays.asList(NomCliCA.split(" "));
                    // Splitting on single spaces drops the trailing padding: "AAA BBB CCC DDD"
                    // gives ApePat AAA, ApeMat BBB and Nombres "CCC DDD"; two words give ApePat
                    // and Nombres with an empty ApeMat; one word leaves Nombres empty; a fifth
                    // word is dropped. A double space inside the name makes an empty token that
                    // shifts every later part.
                    if(LisNom.size() <= 2){
                        Nombres = LisNom.size() > 1 ? LisNom.get(1) : "";
                        ApePat  = LisNom.get(0);
                        ApeMat  = "";
                    }else{
                        Nombres = LisNom.get(2);
                        if(LisNom.size() > 3){
                            Nombres += " " + LisNom.get(3);
                        }
                        ApePat  = LisNom.get(0);
                        ApeMat  = LisNom.get(1);
                    }
                
                    //Le agregamos espacios
                    Nombres += "                    ";
                    // Padding then cutting gives each part exactly 20 characters, so the record
                    // fields stay aligned.
                    Nombres = Nombres.substring(0,20);
                    ApePat += "                    ";
                    ApePat = ApePat.substring(0,20);
                    ApeMat += "                    ";
                    ApeMat = ApeMat.substring(0,20);
                    
                    GTasaCA = item.substring(104, 105);
                    FMoraCA = item.substring(105, 120);
                    FCompCA = item.substring(120, 135);
                    IMoraCA = item.substring(135, 150);
                    ICompCA = item.substring(150, 165);
                    
                    GasCobCA = item.substring(165, 180);
                    TotPagCA = item.substring(180, 195);
                    
                    // Every piece is a fixed-width slice or constant, so each record is 234
                    // characters; the order differs from the source, with GasCobCA placed before
                    // IMoraCA and ICompCA.
                    VarAux = NumCreCA +
                             NumCuoCA +
                             "02" +
                             MonedaCA +
                             ApePat +
                             ApeMat +
                             Nombres +
                             ImporCA +
                             FecVenCA +
                             GTasaCA +
                             FMoraCA +
                             FCompCA +
                             GasCobCA +
                             "00601011883" +
                             "000000000000" + //Seguro Cuota
                             IMoraCA + //Mora
                             ICompCA + //Compensatorios
                             TotPagCA +
                             "0000" +  //Dias de Mora
                             FecPagCA +
                             "000000";//Hora de Pago
                    
                    datosLU.add(VarAux);
                    
                    //Cambíamos la suma del total dependiendo de la moneda
                    NumReg ++;
                    // The total paid at 180-194 goes to the soles total for currency "1" and to
                    // dollars otherwise; it must parse as a long.
                    if(MonedaCA.equals("1")){
                        TotSol += Long.parseLong(TotPagCA);
                    }else{
                        TotDol += Long.parseLong(TotPagCA);
                    }
                    
                }
                
                //Cabecera Final
                
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                try
                {                    
                    // FecPagCA still holds the payment date of the last kept record; when no
                    // record matched it is empty, parsing fails, and today's date is used instead.
                    FecPro = sdf.parse(FecPagCA);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                    FecPro = new Date();
                }
                
                // The header writes the date as ddMMyyyy, the reverse of the records' yyyyMMdd
                // order.
                String Fecha = new SimpleDateFormat("ddMMyyyy").format(FecPro);
                
                Reg = "0000000" + Long.toString(NumReg);
                // Count and totals are zero-padded and cut to 7, 15 and 15 digits as in the merge,
                // so three records give "0000003".
                Reg = Reg.substring(Reg.length()-7, Reg.length());
                Sol = "000000000000000" + Long.toString(TotSol);
                Sol = Sol.substring(Sol.length()-15, Sol.length());
                Dol = "000000000000000" + Long.toString(TotDol);
                Dol = Dol.substring(Dol.length()-15, Dol.length());
                
                //HEADER
                // CODIGO BANCO                     (0-2)
                // CODIGO CLIENTE                   (3-6)
                // NRO DE REGISTROS                 (7-13)
                // TOTAL EN SOLES                   (14-28)
                // TOTAL EN DOLAR                   (29-43)
                // FECHA DE PROCESO                 (44-51)
                // VERSION = 02                     (52:53) 
                
                VarAux = "0180052" + Reg +
                         Sol +
                         Dol +
                         Fecha +
                         "02";
                
                
                // Filling the placeholder at index 0 puts the 54-character header first even
                // though it is computed last.
                datosLU.set(0, VarAux);//Guardamos en cabecera diferente
                
                // "PGCU_09720160905.PAGOS" becomes "PGCU_09720160905F.COBROS", written in the same
                // directory.
                FilRes = ps_file_AQP.split("[.]")[0] + "F.COBROS";
		
                mp_EscribirFicheroTxt(ps_path, FilRes, datosLU);
                
                return FilRes;
	}	
	
	public static void main(String ...args) {
		
		String ls_path		= "D:\\";
		String ls_file		= "PruebaEjemplo.txt";
                String ls_file1         = "R16090601-41.ING";
                String ls_file2         = "R16090601-41.ING";
                String ls_fileRes       = "R16090601-41.ING";
                String ls_pagos         = "PGCU_09720160905.PAGOS";
		ArchivosUtil objArchivosUtil = new ArchivosUtil();
		
		try {
			List<String> lista = new ArrayList<String>();
			lista.add("Primera Linea hola CMAC, este es una prueba");
			lista.add("Segunda Linea hola CMAC, este es una prueba");
			lista.add("Tercera Linea hola CMAC, este es una prueba");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
