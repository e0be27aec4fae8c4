/*
 * Swing JasperReports viewer whose Save button proposes a given file name. The constructor removes
 * the listeners JRViewer attached to btnSave and installs one that calls guardar. guardar builds a
 * file chooser from the inherited save contributors, the last folder and the last format, then
 * saves through the chosen contributor. It records the folder and format so the next save starts
 * from them.
 */
package ar.com.ralvono.cseagro.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRSaveContributor;
import net.sf.jasperreports.view.JRViewer;

/**
 * Visor de reportes de JasperReports que propone, al guardar, el nombre de archivo
 * indicado (por ejemplo "Reporte_caratula_ENSAYO").
 */
public class JRViewerAT extends JRViewer {

	private static final long serialVersionUID = 1L;

	private final JasperPrint print;
	private final String nombreArchivo;

	public JRViewerAT(JasperPrint jasperPrint, String nombreArchivo) {
		super(jasperPrint);
		this.print = jasperPrint;
		this.nombreArchivo = nombreArchivo;

		// el boton Guardar abre el dialogo con el nombre propuesto
		for (ActionListener listener : btnSave.getActionListeners()) {
			btnSave.removeActionListener(listener);
		}
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				guardar();
			}
		});
	}

	private void guardar() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setLocale(getLocale());
		// updateUI runs after setLocale so the chooser rebuilds its texts in the viewer's locale.
		fileChooser.updateUI();
		for (JRSaveContributor contributor : saveContributors) {
			fileChooser.addChoosableFileFilter(contributor);
		}
		if (saveContributors.contains(lastSaveContributor)) {
			fileChooser.setFileFilter(lastSaveContributor);
		} else if (saveContributors.size() > 0) {
			fileChooser.setFileFilter(saveContributors.get(0));
		}
		if (lastFolder != null) {
			fileChooser.setCurrentDirectory(lastFolder);
		}
		if (nombreArchivo != null) {
			// This runs after setCurrentDirectory, so the proposed name lands in the last-used
			// folder, for example "Reporte_caratula_ENSAYO" inside lastFolder.
			fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), nombreArchivo));
		}

		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fileChooser.getSelectedFile();
		lastFolder = file.getParentFile();

		FileFilter fileFilter = fileChooser.getFileFilter();
		JRSaveContributor contributor = null;
		// A format filter picked by the user decides the format. With any other filter, the first
		// contributor that accepts the file name is used instead.
		if (fileFilter instanceof JRSaveContributor) {
			contributor = (JRSaveContributor) fileFilter;
		} else {
			for (JRSaveContributor c : saveContributors) {
				if (c.accept(file)) {
					contributor = c;
					break;
				}
			}
		}
		if (contributor == null) {
			JOptionPane.showMessageDialog(this, getBundleString("error.saving"));
			return;
		}
		// The format is remembered before saving, so a failed save still preselects it next time.
		lastSaveContributor = contributor;
		try {
			contributor.save(print, file);
		} catch (JRException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, getBundleString("error.saving"));
		}
	}
}
