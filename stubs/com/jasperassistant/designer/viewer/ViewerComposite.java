/*
 * Stand-in for com.jasperassistant.designer.viewer.ViewerComposite (JasperAssistant's SWT report
 * viewer, served by no registry). Written from the callers in this program: an SWT Composite that
 * holds a ReportViewer (getReportViewer()). The page drawing is handed on to JasperReports' own
 * Swing viewer (net.sf.jasperreports.view.JRViewer) inside an SWT_AWT frame.
 */
package com.jasperassistant.designer.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class ViewerComposite extends Composite {

	private final ReportViewer reportViewer;

	public ViewerComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		Composite embedded = new Composite(this, SWT.EMBEDDED | SWT.NO_BACKGROUND);
		Frame frame = SWT_AWT.new_Frame(embedded);
		frame.setLayout(new BorderLayout());
		reportViewer = new ReportViewer(frame);
	}

	public ReportViewer getReportViewer() {
		return reportViewer;
	}
}
