/*
 * Exports the trials (ensayos) chosen in a JFace wizard to a ZIP file that holds a single XML
 * document. The first page supplies the selected trials and the second page supplies the ZIP path.
 * performFinish builds a dom4j tree with one element per trial, its plots (repeticiones), their
 * disease readings and observations, all inside a runnable that reports progress. It writes that
 * tree to a temporary XML file, then compressFile deflates the file into the ZIP. Any IO or ZIP
 * failure is wrapped in an InvocationTargetException and shown in an error dialog.
 */
package ar.com.ralvono.cseagro.wizard.ensayos;

import ar.com.ralvono.cseagro.exception.AgrotrackerZipException;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Observacion;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class ExportarEnsayosWizard extends Wizard {

	private	ExportarEnsayosPage1 page1;
	private	ExportarEnsayosPage2 page2;
		
	private String _Anio;

	
	/**
	 * Turning on the progress monitor lets getContainer().run in performFinish show the export
	 * progress inside the wizard dialog.
	 */
	public ExportarEnsayosWizard(IWorkbenchWindow aWindow) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle("Exportacion de Ensayos");
	}

	/**
	 * page1 is built with a reference to page2, so page2 must exist first. Both pages start
	 * incomplete, so with the default JFace rules Finish stays disabled until both mark themselves
	 * complete.
	 */
	public void addPages() {
		page2 = new ExportarEnsayosPage2();
		page1 = new ExportarEnsayosPage1(page2);
		page1.setPageComplete(false);
		page2.setPageComplete(false);
		addPage(page1);
		addPage(page2);
	}

	@Override
	public boolean performFinish() {
		
		final List<Ensayo> ens = page1.getEnsayosSeleccionados();
				
		// Returning false keeps the wizard open when no trial is selected.
		if (ens.size()==0) return false;
				
		final String zipFile = page2.getFilename();
		final String nombreZip = new File(zipFile).getName();
		// Builds the temporary XML path from the ZIP file name, dropping the text after its last
		// dot. For example, "/x/ens2020.zip" becomes "<tmpdir>/ens2020.xml", "a.b.zip" becomes
		// "a.b.xml", and "datos" with no dot becomes "datos.xml".
		final String xmlFile = new File(System.getProperty("java.io.tmpdir"), (nombreZip.lastIndexOf(".") < 0 ? nombreZip : nombreZip.substring(0, nombreZip.lastIndexOf(".")))+".xml").getPath();
	
		// Round-trips the temporary path through UTF-8 and prints it to standard output.
		String text = "UTF-8";
		byte[] data;
		try {
			data = xmlFile.getBytes(text);
			System.out.println("UTF-8 Decoded: " + new String(data,text));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The export timestamp is taken once, before the job runs, and is stored as the
		// fechaexport attribute of the root.
		final Date now = new Date ();
		final DateFormat df = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss");
        final String fechaProceso = df.format(now);

		
		// The container runs this with fork=true, off the UI thread, with cancellation enabled.
		// The task is sized to the number of trials and advances by one unit per trial.
		IRunnableWithProgress op = new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

				// Shadows the outer format. It keeps hours, minutes and seconds for disease
				// sampling dates, while trial dates use df_imp with day precision only.
				DateFormat df = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss");
				monitor.beginTask("Exportando Ensayos a:" + page2.getFilename(), ens.size());
						
				Document document = DocumentHelper.createDocument();
				Element root = document.addElement("ensayos").addAttribute("fechaexport", fechaProceso);
				
				Element ensayo;
				for (Ensayo e : ens) {
					monitor.setTaskName("Exportando Ensayo: "+e.getNombre()); 
					
					Date ultimaFechaImp = null;
					DateFormat df_imp = new SimpleDateFormat ("dd-MM-yyyy");
					 
					if (e.getFechaUltimaImportacion() != null) {
						ultimaFechaImp = e.getFechaUltimaImportacion();
					}
					// A missing last-import date produces an empty attribute rather than no
					// attribute at all.
					ensayo = 
					root.addElement("ensayo").addAttribute("ultFechaImportacion", ultimaFechaImp!=null?df_imp.format(ultimaFechaImp):"");

					ensayo.addElement("id").addText(e.getId().toString());
					ensayo.addElement("nombre").addText(convertString(e.getNombre()));
					ensayo.addElement("anio").addText(e.getAnio().toString());
					Element localidad = ensayo.addElement("localidad");
					localidad.addAttribute("id", e.getLocalidad().getId().toString());
					localidad.setText(sinAcentos(convertString(e.getLocalidad().getDescripcion())));
					Element epoca = ensayo.addElement("epoca");
					epoca.addAttribute("id", e.getEpoca().getId().toString());
					epoca.setText(sinAcentos(convertString(e.getEpoca().getDescripcion())));
					// "cruzas" and "cantCruzas" both carry getCantidadCruzas().
					ensayo.addElement("cruzas").addText(e.getCantidadCruzas().toString());
					ensayo.addElement("cantRepeticiones").addText(e.getCantidadRepeticiones().toString());
					ensayo.addElement("cantCruzas").addText(e.getCantidadCruzas().toString());
					ensayo.addElement("fechaSiembra").addText(df_imp.format(e.getFechaSiembra()));
					ensayo.addElement("descripcion").addText(e.getDescripcion());
					ensayo.addElement("parcelaInicial").addText(e.getParcela().toString());					
					Element repes = ensayo.addElement("repeticiones");
					Element repe;
					Element linea;
					Element enfermedades;
					for (Repeticion repet : e.getRepeticiones()) {
						String evalue = null;
						// Only plots whose number is within the trial's repetition count are
						// exported. With 3 repetitions, a plot numbered 4 is skipped.
						if (repet.getNroRepeticion().intValue() <= e.getCantidadRepeticiones().intValue()) {
						repe = repes.addElement("repeticion");
						repe.addElement("id").addText(repet.getId().toString());
						repe.addElement("nroParcela").addText(repet.getNroParcela().toString());
						repe.addElement("nroRepeticion").addText(repet.getNroRepeticion().toString());
						repe.addElement("nroTratamiento").addText(repet.getNroTratamiento().toString());
						linea = repe.addElement("linea");
						linea.addElement("id").addText(repet.getLinea().getId().toString());
						linea.addElement("cruza").addText(repet.getLinea().getCruza());
						linea.addElement("pedigree").addText(repet.getLinea().getPedigree());
						
						// Numeric weights default to "0.0" when null, while the string
						// measurements below default to an empty text, so every element is always
						// present.
						if (repet.getPeso()!=null) {repe.addElement("peso").addText(repet.getPeso().toString());} 
						else {repe.addElement("peso").addText("0.0");}

						if (repet.getPesoKGHA()!=null) {repe.addElement("pesoKGHA").addText(repet.getPesoKGHA().toString());} 
						else {repe.addElement("pesoKGHA").addText("0.0");}

						if (repet.getAltura()!=null) {
							evalue=repet.getAltura();
						}
						else {evalue="";}
						repe.addElement("altura").addText(evalue);
						
						if (repet.getEsp()!=null) {evalue=repet.getEsp();} else {evalue="";}
						repe.addElement("esp").addText(evalue);

						if (repet.getMf() !=null) {evalue=repet.getMf();} else {evalue="";}
						repe.addElement("mf").addText(evalue);
						
						if (repet.getPv() !=null) {evalue=repet.getPv();} else {evalue="";}
						repe.addElement("pv").addText(evalue);
						
						if (repet.getPh() !=null) {evalue=repet.getPh();} else {evalue="";}
						repe.addElement("ph").addText(evalue);

						if (repet.getProteina() != null) {evalue=String.valueOf(repet.getProteina());} else {evalue="";}
						repe.addElement("proteina").addText(evalue);
						
						repe.addElement("pms").addText(repet.getPms() != null ? repet.getPms() : "");
						enfermedades = repe.addElement("enfermedades");
						
						Element e_enfrep;
						for (EnfermedadRepeticion enfrep : repet.getEnfermedades()) {
							e_enfrep = enfermedades.addElement("enfermedad");
							e_enfrep.addElement("id").addText(enfrep.getId().toString());
							// valor_1 and valor_2 are written, trimmed, only when both are set.
							// When neither is set, the plain valor is written as valor_1 through
							// intValue(). When only one of them is set, no value element is
							// written.
							if (enfrep.getValor_1()!=null && enfrep.getValor_2()!=null) {
								e_enfrep.addElement("valor_1").addText(enfrep.getValor_1().trim());
								e_enfrep.addElement("valor_2").addText(enfrep.getValor_2().trim());
							}
							if (enfrep.getValor()!=null && enfrep.getValor_1()==null && enfrep.getValor_2()==null) {
								e_enfrep.addElement("valor_1").addText(String.valueOf(enfrep.getValor().intValue()));
							}
							// An empty element is written when the date is missing, so the tag is
							// always present.
							if (enfrep.getFechaTomaDato()!=null) {
								e_enfrep.addElement("fecha_toma_dato").addText(df.format(enfrep.getFechaTomaDato()));
							}
							else {e_enfrep.addElement("fecha_toma_dato");}

							e_enfrep.addElement("enfermedad_id").addText(String.valueOf(enfrep.getEnfermedad().getId()));
							if (enfrep.getEnfermedad() != null && enfrep.getEnfermedad().getTipoDato()!=null) {
								e_enfrep.addElement("enfermedad_tipo_dato").addText(String.valueOf(enfrep.getEnfermedad().getTipoDato()));
							}
						else {e_enfrep.addElement("enfermedad_tipo_dato");}
							
						}
						// Only the first four observations are kept, as obs, obs1, obs2 and obs3.
						// Any further ones are not exported.
						int i=0;
						for (Observacion obs : repet.getObservaciones()) {
								if (i==0) repe.addElement("obs").addText(obs.getDescripcion());
								if (i==1) repe.addElement("obs1").addText(obs.getDescripcion());
								if (i==2) repe.addElement("obs2").addText(obs.getDescripcion());
								if (i==3) repe.addElement("obs3").addText(obs.getDescripcion());
								i++;
						}
						System.out.println(repe.toString());
					}
				}
					// One unit of work is counted per trial, matching the total passed to
					// beginTask.
					monitor.worked(1);
					
				}

				// The pretty-printed XML goes to the temporary file first, because compressFile
				// reads it back from disk. An IOException is wrapped so that performFinish reports
				// it.
				try {
					OutputFormat format = new OutputFormat();
					XMLWriter writer = new XMLWriter(new FileOutputStream(xmlFile), OutputFormat.createPrettyPrint());
					writer.write( document );
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new InvocationTargetException(e);
				}

				// Runs only after the writer is closed, so the XML file is complete before it is
				// zipped.
				try {
					compressFile(zipFile,xmlFile);
				} catch (AgrotrackerZipException e) {
					e.printStackTrace();
					throw new InvocationTargetException(e);
				}	
				
				monitor.done();
			}
			
		};
		
		
        // Cancelling ends in InterruptedException and keeps the wizard open. Failures inside the
        // job arrive as InvocationTargetException, and getCause() returns the wrapped IOException
        // or AgrotrackerZipException, whose message is shown to the user.
        try {
			getContainer().run(true,true,op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Throwable realException = e.getTargetException();
			realException = e.getCause();
			MessageDialog.openError(getShell(),"Error","Error en Proceso de Exportacion de Ensayo:\n"+ realException.getMessage() );
			
			realException.printStackTrace();
			return false;
		}
		
		return true;
	}
 
	/**
	 * Deflates the XML file at xmlFile into a new ZIP at zipFile, as a single entry named after
	 * the XML file with its accents stripped. Failures to create, start or close the ZIP are
	 * raised as AgrotrackerZipException.
	 */
	public void compressFile(String zipFile, String xmlFile)  throws AgrotrackerZipException {
	final int 	BUFFER = 2048;
	File  	filedest 	= new File(zipFile);
	byte[] 			data 		= new byte[BUFFER];
	byte[] 		tmp 		= null;
	try {
		tmp = (byte[]) xmlFile.getBytes("UTF-8");
	} catch (UnsupportedEncodingException e2) {
		e2.printStackTrace();
	}
	try {
		xmlFile = new String(tmp, "UTF-8");
	} catch (UnsupportedEncodingException e2) {
		e2.printStackTrace();
	}
	
	FileOutputStream fosDest;
	try { fosDest = new FileOutputStream(filedest); } catch (FileNotFoundException e) { throw new AgrotrackerZipException("No se pudo crear el archivo ZIP "+zipFile); }
	ZipOutputStream zip   = new ZipOutputStream(new BufferedOutputStream(fosDest));
	
	// DEFLATED with level 9 asks for maximum compression.
	zip.setMethod(ZipOutputStream.DEFLATED);
	zip.setLevel(9);

	try {
		// The entry takes only the file name, not the temporary directory, so unzipping yields for
		// example "ens2020.xml".
		String nombreZipEntry = sinAcentos(new File(xmlFile).getName());
		ZipEntry e = new ZipEntry(nombreZipEntry); 
		zip.putNextEntry(e);																	
	} catch (IOException e) { throw new AgrotrackerZipException("No se pudo generar la informacion del archivo ZIP"); }
		

		FileInputStream fiXml = null; 
		try { fiXml = new FileInputStream(xmlFile); } catch (FileNotFoundException e1) { e1.printStackTrace(); }
		BufferedInputStream   myXml   = new BufferedInputStream(fiXml, BUFFER);
		int count;
		try {
			// Copies the file in blocks of up to 2048 bytes. read returns -1 at end of file.
			while((count = myXml.read(data, 0, BUFFER)) != -1) {
				zip.write(data, 0, count);
			}
		} catch (IOException e1) { e1.printStackTrace(); }
	
		// Closing the ZipOutputStream writes the ZIP central directory. It must happen before the
		// file stream is released, or the archive is unreadable.
		try {
			zip.flush();
			zip.close();
		} catch (IOException e) {
			throw new AgrotrackerZipException("No se pudo cerrar la informacion del ZIP");
		}
		try {
			fosDest.flush();
			fosDest.close();
		} catch (IOException e) {
			throw new AgrotrackerZipException("No se pudo cerrar el archivo "+zipFile);
		}
		File xml = new File(xmlFile);
	}
	
	/**
	 * Encodes the string to UTF-8 bytes and decodes them back. For ordinary text the result equals
	 * the input.
	 */
	protected String convertString(String str) {
		byte[] 	tmp 		= null;
		try {
			tmp = (byte[]) str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		try {
			str = new String(tmp, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Replaces each character of original with the character at the same index in ascii, one
	 * character at a time. Both strings have 34 characters, so the indexes pair up. For example,
	 * "Córdoba" becomes "Cordoba" and "Ñandú" becomes "Nandu".
	 */
	protected String sinAcentos(String str) {
		String original = "\u00e1\u00e0\u00e4\u00e9\u00e8\u00eb\u00ed\u00ec\u00ef\u00f3\u00f2\u00f6\u00fa\u00f9u\u00f1\u00c1\u00c0\u00c4\u00c9\u00c8\u00cb\u00cd\u00cc\u00cf\u00d3\u00d2\u00d6\u00da\u00d9\u00dc\u00d1\u00e7\u00c7";
		String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC";
		String tmp = str;
		for (int i = 0; i < original.length(); i++) {
			try{
				tmp = tmp.replace(original.charAt(i), ascii.charAt(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		
		return tmp;
    }
}
