/*
 * Wraps each ArchivosUtil operation so that no Exception escapes and the outcome is reported
 * through a Banco. Success sets "00000" and "Proceso Exitoso", a RemoteException sets "00091" with
 * a timeout text, and any other Exception sets "00092" with its message. Each call also prints its
 * elapsed time in seconds. The same Banco is returned by every call on one instance, so a failed
 * call leaves Archivo from the last success.
 */
package com.ixrobex.banconacion;

import java.rmi.RemoteException;
import java.util.List;

public class BancoUtil {
	
	/**
	 * Created once per BancoUtil and overwritten by each call, so an earlier returned Banco also
	 * shows later results.
	 */
	private Banco objBanco = new Banco();
	
	/**
	 * Archivo is set to the given name only after the write succeeds.
	 */
	public Banco mp_EscribirFicheroTxt(String path, String file, List<String> Lineas) throws Exception {
		
		String l_codres 	= "00000";
		String l_msgres 	= "Proceso Exitoso";
		
		try {
			
			long tiempo1 = System.currentTimeMillis();
                        ArchivosUtil objArchivosUtil = new ArchivosUtil();
			objArchivosUtil.mp_EscribirFicheroTxt(path, file, Lineas);
                        objBanco.setArchivo(file);
			long tiempo2 = System.currentTimeMillis();
			// Elapsed milliseconds divided by 1000.00, so 1250 ms prints 1.25.
			double tiempo3 = (tiempo2-tiempo1)/1000.00;
			System.out.println(tiempo3+" Rpta EWP Desa");
			
		} catch (RemoteException e) {
			
			l_codres = "00091";
			l_msgres = "TIMEOUT - Limite de Tiempo Excedido";
			
		} catch (Exception e) {
			
			l_codres = "00092";
			l_msgres = e.getMessage();
			
		} finally {
		
			// Setting both in finally updates code and message on success and on failure alike.
			objBanco.setCodErr(l_codres);
			objBanco.setMsgErr(l_msgres);
		}
		
		return objBanco;
	}
	
	/**
	 * On success Archivo holds the merged file name, such as "09720160905F.ING"; a validation or
	 * date message becomes MsgErr.
	 */
	public Banco mp_UnirFicheros(String path, String file_AQP,String file_LU, String TipArc) throws Exception {
		
		String l_codres 	= "00000";
		String l_msgres 	= "Proceso Exitoso";
                String lc_archivo        = "";
		
		try {
			
			long tiempo1 = System.currentTimeMillis();
			ArchivosUtil objArchivosUtil = new ArchivosUtil();
                        System.out.println(path);
                        System.out.println(file_AQP);
                        System.out.println(file_LU);
			lc_archivo = objArchivosUtil.mp_UnirFicheros(path, file_AQP, file_LU, TipArc);
                        objBanco.setArchivo(lc_archivo);
			long tiempo2 = System.currentTimeMillis();
			double tiempo3 = (tiempo2-tiempo1)/1000.00;
			System.out.println(tiempo3+" Rpta EWP Desa");
			
		} catch (RemoteException e) {
			
			l_codres = "00091";
			l_msgres = "TIMEOUT - Limite de Tiempo Excedido";
			
		} catch (Exception e) {
			
			l_codres = "00092";
			l_msgres = e.getMessage();
			
		} finally {
		
			objBanco.setCodErr(l_codres);
			objBanco.setMsgErr(l_msgres);
		}
		
		return objBanco;
	}
        
        /**
         * On success Archivo holds the .COBROS name returned by the conversion.
         */
        public Banco mp_Convertir_Corresponsalia(String path, String file_AQP, List<String> CreLur) throws Exception {
		
		String l_codres 	= "00000";
		String l_msgres 	= "Proceso Exitoso";
                String lc_archivo        = "";
		
		try {
			
			long tiempo1 = System.currentTimeMillis();
			ArchivosUtil objArchivosUtil = new ArchivosUtil();
                        System.out.println(path);
                        System.out.println(file_AQP);
			lc_archivo = objArchivosUtil.mp_Convertir_Corresponsalia(path, file_AQP, CreLur);
                        objBanco.setArchivo(lc_archivo);
			long tiempo2 = System.currentTimeMillis();
			double tiempo3 = (tiempo2-tiempo1)/1000.00;
			System.out.println(tiempo3+" Rpta EWP Desa");
			
		} catch (RemoteException e) {
			
			l_codres = "00091";
			l_msgres = "TIMEOUT - Limite de Tiempo Excedido";
			
		} catch (Exception e) {
			
			l_codres = "00092";
			l_msgres = e.getMessage();
			
		} finally {
		
			objBanco.setCodErr(l_codres);
			objBanco.setMsgErr(l_msgres);
		}
		
		return objBanco;
	}

	public static void main(String ...args) {
		
		BancoUtil objBancoUtil = new BancoUtil();
		String ls_path		= "D:\\";
		String ls_file		= "R16090601-41.ING";
                String ls_file2		= "R16080201-09.ING";
                String archivo          = "";
		
		try {
                        ls_file = "09720160905.ING";
                        ls_file2 = "R16090501-52.ING";
			// Mode "B" uses the file-name dates, and "09720160905.ING" and "R16090501-52.ING"
			// carry the same day. The merge therefore proceeds if both files exist under D:\\; on
			// failure this new instance's Archivo is still null and prints as null.
			Banco objBanco = objBancoUtil.mp_UnirFicheros(ls_path, ls_file,ls_file2, "B");
                        archivo = objBanco.getArchivo();
                        System.out.println("Archivo Generado: "+archivo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
