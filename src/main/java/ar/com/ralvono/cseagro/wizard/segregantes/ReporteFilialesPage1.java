/*
 * Builds a wizard page with a read-only combo listing every FilialesEnum value, shown by its
 * description. The page opens with the first combo item selected and filialSeleccionada set to
 * FilialesEnum.F1, and it counts as complete from the start. After that, the selection listener
 * keeps filialSeleccionada in step with the combo, and the wizard reads it through
 * getFilialSeleccionada.
 */
package ar.com.ralvono.cseagro.wizard.segregantes;

import ar.com.ralvono.cseagro.enums.FilialesEnum;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ReporteFilialesPage1 extends WizardPage {

 

	private Composite container = null;
	private Combo filialesCombo;
	private ComboViewer filialesComboViewer;
	private FilialesEnum filialSeleccionada = null;
	private Font boldFont = null;

	public ReporteFilialesPage1() {
		super("Reporte de Filiales");
		setTitle("Reporte de Filiales");
		setDescription("Seleccione la filial para generar el reporte");
	}


	@Override
	public void createControl(Composite parent) {

		
		GridLayout layout = new GridLayout();

		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		// numColumns is set after setLayout and still applies, because GridLayout reads it at
		// layout time.
		layout.numColumns = 2;
		GridData gd = new GridData();
		gd.widthHint = 250;
		this.boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label label = new Label(container, SWT.NULL);
		label.setText("Filial:  ");
		label.setFont(boldFont);
		filialesCombo = new Combo(container, SWT.READ_ONLY);
		filialesCombo.setLayoutData(new GridData(60,40));
		filialesCombo.addSelectionListener(new SelectionAdapter() {
			private IStructuredSelection selection;
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				selection = (IStructuredSelection)filialesComboViewer.getSelection();
				// An empty selection clears the chosen branch to null, and getFilialSeleccionada
				// then returns null.
				if(selection.isEmpty())
				{
					filialSeleccionada = null;
					return;
				}
				filialSeleccionada = (FilialesEnum)selection.getFirstElement();
			}
		});
		filialesComboViewer = new ComboViewer(filialesCombo );
		filialesComboViewer.setContentProvider(new ArrayContentProvider());
		filialesComboViewer.setLabelProvider(new FilialesEnumLabelProvider());

		
		
		filialesComboViewer.setInput(FilialesEnum.values());
		// Combo.select fires no selection event, so the listener does not run here. The field is
		// therefore assigned directly on the next line.
		filialesCombo.select(0);
		filialSeleccionada = FilialesEnum.F1;
		setPageComplete(true);
		
		setControl(container);
	}

	/**
	 * Label provider that shows each value's getDescripcion and no image. It keeps no listeners,
	 * and isLabelProperty returning false means property changes never cause a relabel.
	 */
	class FilialesEnumLabelProvider extends EventManager implements ILabelProvider 
	{

		public Image getImage(Object element) 
		{
			return null;
		}

		public String getText(Object element) 
		{
			return ((FilialesEnum)element).getDescripcion();
		}

		public void addListener(ILabelProviderListener listener) 
		{			
		}

		public void dispose() 
		{			
		}

		public boolean isLabelProperty(Object element, String property) 
		{			
			return false;
		}

		public void removeListener(ILabelProviderListener listener) 
		{			
		}
		
	}
	
	
	public FilialesEnum getFilialSeleccionada() 
	{
		return filialSeleccionada;
	}
	

	/**
	 * True only when the page is complete and the wizard has a page after this one.
	 */
	public boolean canFlipToNextPage(){
		if (isPageComplete() && getNextPage() != null){
			return true;
		}else{
			return false;
		}
	}


	@Override
	public Control getControl() {
		return container;
	}

	@Override
	public void dispose(){
		super.dispose();
	}

}
