/*
 * Stand-in for com.jasperassistant.designer.viewer.ReportViewer (JasperAssistant, served by no
 * registry). Written from the callers in this program: setDocument(JasperPrint) shows the filled
 * report. The pages are drawn by JasperReports' net.sf.jasperreports.view.JRViewer, placed in the
 * AWT frame that ViewerComposite embeds in SWT.
 */
package com.jasperassistant.designer.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

public class ReportViewer {

	private final Frame frame;

	ReportViewer(Frame frame) {
		this.frame = frame;
	}

	public void setDocument(final JasperPrint document) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.removeAll();
				if (document != null) {
					frame.add(new JRViewer(document), BorderLayout.CENTER);
				}
				frame.validate();
				frame.repaint();
			}
		});
	}
}
