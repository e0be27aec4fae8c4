/*
 * Builds the first page of a wizard that collects the main data of a new Ensayo: year, epoca,
 * name, description, localidad, sowing date, number of crosses and repetitions, starting plot and
 * a replicate flag. Each widget listener writes its value straight into the Ensayo handed to the
 * constructor and then recomputes page completeness from ensayo.estaCompleto(). Epocas and
 * localidades are loaded through their controllers while createControl runs, and either a load
 * error or an empty localidad list stops the form early. The crosses and repetitions listeners
 * check repetitions against the factorial of the crosses, and focus loss on crosses or plot tells
 * page2 to rebuild its table.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.dialog.CalendarDialog;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.provider.label.EpocaLabelProvider;
import ar.com.ralvono.cseagro.provider.label.LocalidadLabelProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.hibernate.HibernateException;
import org.vafada.swtcalendar.SWTCalendarEvent;
import org.vafada.swtcalendar.SWTCalendarListener;

/**
 * Holds no copy of the entered data: every value lives either in a widget or in the shared Ensayo,
 * and completeness is always asked of the Ensayo.
 */
public class NuevoEnsayoPage1 extends WizardPage {

	/**
	 * The model object this page mutates in place; whatever the listeners store here is what later
	 * pages see.
	 */
	private Ensayo ensayo = null;
	/**
	 * Notified through actualizarTable when the cross count or starting plot loses focus, since
	 * its table depends on them.
	 */
	private NuevoEnsayoPage2 page2 = null;
	
	private Text nombre;
	private Text descripcion;
	private Combo localidad;
	private ComboViewer localidadViewer;
	private Combo epoca;
	private ComboViewer epocaViewer;
	private Text fechaSiembra;
	private Spinner anio;
	private Spinner cantidadCruzas;
	private Spinner cantidadRepeticiones;
	private Spinner parcela;
	private Button replicar;
	private Composite container;
	
	private IWorkbenchWindow window;
	private CalendarDialog dialog;
	
    public static final String DATE_PATTERN = "dd/MM/yyyy";
    /**
     * Used both to show the sowing date and to parse it back, so the text field's format must stay
     * dd/MM/yyyy for the MouseUp handler to succeed.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
	
	/**
	 * Only updates the text field while the calendar changes; the Ensayo gets the date afterwards,
	 * when the MouseUp handler reparses the text.
	 */
	private SWTCalendarListener fechaInicioChangedListener = new SWTCalendarListener() {
        public void dateChanged(SWTCalendarEvent swtce) {
        	fechaSiembra.setText(sdf.format(swtce.getCalendar().getTime()));
        }
    };
	private Label label0_1;
	
	/**
	 * Seeds defaults that match the widgets' initial values: today's date, one cross, one
	 * repetition and plot 1001. The year is seeded later in createControl, from the spinner.
	 */
	public NuevoEnsayoPage1(Ensayo ensayo, NuevoEnsayoPage2 page2) {
		super("Primer Paso");
		setTitle("Nuevo Ensayo");
		setDescription("Ingreso de los datos principales para realizar un ensayo.");
		this.page2 = page2;
		this.ensayo = ensayo;
		this.ensayo.setFechaSiembra(new Date());
		this.ensayo.setCantidadCruzas(new Integer(1));
		this.ensayo.setCantidadRepeticiones(new Integer(1));
		this.ensayo.setParcela(new Integer(1001));
	}

	@Override
	public void createControl(Composite parent) {
		// Its shell is the parent of every message and calendar dialog this page opens.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		GridLayout layout = new GridLayout();
		
		container = new Composite(parent, SWT.NULL);
		container.setLayout(layout);
		// Set after setLayout but still applied, because GridLayout reads numColumns at layout
		// time; the two columns pair each label with its control.
		layout.numColumns = 2;
		
		Label label0 = new Label(container, SWT.NULL);
		label0.setText("A\u00F1o:");
		
		Calendar calendar = Calendar.getInstance();
		anio = new Spinner(container, SWT.BORDER);
		anio.setMinimum(1900);
		anio.setMaximum(2399);
		anio.setSelection(calendar.get(Calendar.YEAR));
		// Stored directly because the modify listener is attached only afterwards, so the initial
		// selection would otherwise never reach the Ensayo.
		ensayo.setAnio(new Integer(anio.getSelection()));
		anio.setIncrement(1);
		anio.setPageIncrement(100);
		anio.pack();
		
		anio.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				ensayo.setAnio(new Integer(anio.getSelection()));
				setPageComplete(ensayo.estaCompleto());
			}
		});
		
		anio.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				ensayo.setAnio(new Integer(anio.getSelection()));
				setPageComplete(ensayo.estaCompleto());
			}
		});
		
		label0_1 = new Label(container, SWT.NULL);
		label0_1.setText("Epoca:");
		epoca = new Combo(container, SWT.READ_ONLY);
		epoca.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {}

			public void widgetSelected(SelectionEvent event) {
				// Works because ArrayContentProvider keeps the viewer's elements in list order, so
				// the combo index maps to the same Epoca.
				ensayo.setEpoca((Epoca)(epocaViewer.getElementAt(epoca.getSelectionIndex())));
				setPageComplete(ensayo.estaCompleto());
			}
			
		});
		
		epocaViewer = new ComboViewer(epoca);
		epocaViewer.setContentProvider(new ArrayContentProvider());
		epocaViewer.setLabelProvider(new EpocaLabelProvider());
		List<Epoca> epocas = null;
		try {
			epocas = EpocasController.getInstance().obtenerEpocas();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurri\u00f3 el siguiente error:\n" +
					e.getClass().getSimpleName() +": "+e.getMessage()+ "\nContactese con sistemas.");
			// Leaves the rest of the form unbuilt and skips setControl and setPageComplete.
			return;
		}
		epocaViewer.setInput(epocas);
		
		GridData gd_epoca = new GridData(GridData.FILL_HORIZONTAL);
		gd_epoca.horizontalAlignment = SWT.LEFT;
		gd_epoca.widthHint = 120;
		epoca.setLayoutData(gd_epoca);
		
		
		Label label1 = new Label(container, SWT.NULL);
		label1.setText("Nombre:");
		nombre = new Text(container, SWT.BORDER | SWT.SINGLE);
		nombre.setText("");
		nombre.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				ensayo.setNombre(nombre.getText().trim());
				setPageComplete(ensayo.estaCompleto());
			}
		});
		
		GridData gd_nombre = new GridData(GridData.FILL_HORIZONTAL);
		gd_nombre.horizontalAlignment = SWT.LEFT;
		gd_nombre.widthHint = 250;
		nombre.setLayoutData(gd_nombre);
		
		Label label2 = new Label(container, SWT.NULL);
		label2.setText("Descripci\u00F3n:");
		descripcion = new Text(container, SWT.BORDER  | SWT.SINGLE);
		descripcion.setText("");
		descripcion.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				ensayo.setDescripcion(descripcion.getText().trim());
				setPageComplete(ensayo.estaCompleto());
			}
		});
		
		GridData gd_descripcion = new GridData(GridData.FILL_HORIZONTAL);
		gd_descripcion.widthHint = 250;
		gd_descripcion.horizontalAlignment = SWT.LEFT;
		descripcion.setLayoutData(gd_descripcion);
		
		Label label3 = new Label(container, SWT.NULL);
		label3.setText("Localidad:");
		localidad = new Combo(container, SWT.READ_ONLY);
		localidad.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {}

			public void widgetSelected(SelectionEvent event) {
				ensayo.setLocalidad((Localidad)(localidadViewer.getElementAt(localidad.getSelectionIndex())));
				setPageComplete(ensayo.estaCompleto());
			}
			
		});
		localidadViewer = new ComboViewer(localidad);
		localidadViewer.setContentProvider(new ArrayContentProvider());
		localidadViewer.setLabelProvider(new LocalidadLabelProvider());
		List<Localidad> localidades = LocalidadesController.getInstance().obtenerLocalidades();
		localidadViewer.setInput(localidades);
		
		// With no localidades an Ensayo cannot be completed, so the page informs the user,
		// disposes itself and stops building.
		if(localidad.getItemCount() == 0) {
			MessageDialog.openInformation(window.getShell(), "Informacion", "No hay localidades dadas de alta.");
			dispose();
			return;
		}
		
		GridData gd_localidad = new GridData(GridData.FILL_HORIZONTAL);
		gd_localidad.widthHint = 120;
		gd_localidad.horizontalAlignment = SWT.LEFT;
		localidad.setLayoutData(gd_localidad);
		
		
		Label label4 = new Label(container, SWT.NULL);
		label4.setText("Fecha Siembra:");
		fechaSiembra = new Text(container, SWT.BORDER | SWT.SINGLE);
		fechaSiembra.setText(sdf.format(new Date()));
		fechaSiembra.setToolTipText("Click para editar");
		fechaSiembra.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Read-only so the date can only be changed through the calendar, keeping the text
		// parseable.
		fechaSiembra.setEditable(false);
		fechaSiembra.addListener(SWT.MouseUp, new Listener() {
             public void handleEvent(Event evt) {
                    try {
                   	 	dialog = new CalendarDialog(window.getShell());
                        // Opens the calendar at the date currently shown; a ParseException here
                        // lands in the error dialog below.
                        dialog.setDate(sdf.parse(fechaSiembra.getText()));
                        dialog.addDateChangedListener(fechaInicioChangedListener);
                        dialog.open();
                        // Runs once open returns; by then the listener has written the picked date
                        // into the text, which is parsed into the Ensayo.
                        ensayo.setFechaSiembra(sdf.parse(fechaSiembra.getText()));
                        setPageComplete(ensayo.estaCompleto());
                    } catch (ParseException e) {
                        MessageDialog.openError(window.getShell(), "Error de Formato", "No se pudo formatear la fecha ingresada.");
                    }
            }
		});
		
		Label label6 = new Label(container, SWT.NULL);
		label6.setText("Cantidad de Cruzas:");
		cantidadCruzas = new Spinner(container, SWT.BORDER);
		GridData gd_cantidadCruzas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cantidadCruzas.widthHint = 100;
		cantidadCruzas.setLayoutData(gd_cantidadCruzas);
		cantidadCruzas.setMinimum(1);
		cantidadCruzas.setMaximum(100);
		cantidadCruzas.setSelection(1);
		cantidadCruzas.setIncrement(1);
		cantidadCruzas.setPageIncrement(100);
		cantidadCruzas.pack();
		
		cantidadCruzas.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				 // Crosses bound the number of distinct repetitions by their factorial; with 3
				 // crosses the bound is 6.0, so 7 repetitions trigger the message and repetitions
				 // drop back to 1.
				 double maxCantRepeticiones = factorial(cantidadCruzas.getSelection());	
				 if(maxCantRepeticiones < cantidadRepeticiones.getSelection()){
					MessageDialog.openInformation(window.getShell(), "Informacion", "No se pueden generar "+
						cantidadRepeticiones.getSelection() +" repeticiones con "+cantidadCruzas.getSelection()+" cruzas");
					if(maxCantRepeticiones == 0)
					  cantidadCruzas.setSelection(1);
					// Returning here skips storing the new cross count; it reaches the Ensayo only
					// through the focus-lost listener below.
					cantidadRepeticiones.setSelection(1);
					return;
				}
				ensayo.setCantidadCruzas(new Integer(cantidadCruzas.getSelection()));
				setPageComplete(ensayo.estaCompleto());
			}
		});
		
		cantidadCruzas.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				ensayo.setCantidadCruzas(new Integer(cantidadCruzas.getSelection()));
				setPageComplete(ensayo.estaCompleto());
				// Runs on every focus loss, even after the modify check rejected the value, so
				// page2 always rebuilds with the current count.
				page2.actualizarTable();
			}
		});
		
		Label label7 = new Label(container, SWT.NULL);
		label7.setText("Cantidad de Repeticiones:");
		cantidadRepeticiones = new Spinner(container, SWT.BORDER);
		GridData gd_cantidadRepeticiones = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cantidadRepeticiones.widthHint = 100;
		cantidadRepeticiones.setLayoutData(gd_cantidadRepeticiones);
		cantidadRepeticiones.setMinimum(1);
		cantidadRepeticiones.setMaximum(100);
		cantidadRepeticiones.setSelection(1);
		cantidadRepeticiones.setIncrement(1);
		cantidadRepeticiones.setPageIncrement(100);
		cantidadRepeticiones.pack();
		
		cantidadRepeticiones.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Same bound as for crosses, but here the value is only warned about: repetitions
				// are not reset, focus returns to the spinner and the Ensayo keeps its old count.
				double maxCantRepeticiones = factorial(cantidadCruzas.getSelection());
				if( maxCantRepeticiones < cantidadRepeticiones.getSelection()){
					MessageDialog.openWarning(window.getShell(), "Informaci\u00f3n", "Atencion: Va a generar "+
							cantidadRepeticiones.getSelection() +" repeticiones con "+cantidadCruzas.getSelection()+
							  " cruzas, el factorial de las cruzas es : "+ new Integer((int)Math.round(maxCantRepeticiones)));
					if(maxCantRepeticiones == 0)
						  cantidadCruzas.setSelection(1);
					cantidadRepeticiones.setFocus(); 
					return;
				}
				if(100 < cantidadRepeticiones.getSelection()){
					MessageDialog.openInformation(window.getShell(), "Informaci\u00f3n", "No se pueden generar "+
									cantidadRepeticiones.getSelection() +" repeticiones con "+cantidadCruzas.getSelection()+" cruzas");
		
					setPageComplete(false);
					return;
				}
				ensayo.setCantidadRepeticiones(new Integer(cantidadRepeticiones.getSelection()));
				setPageComplete(ensayo.estaCompleto());
			}
		});
		
		cantidadRepeticiones.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Stores the spinner value unconditionally, including one the modify listener only
				// warned about.
				ensayo.setCantidadRepeticiones(new Integer(cantidadRepeticiones.getSelection()));
				setPageComplete(ensayo.estaCompleto());
			}
		});
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 100;
		gd.horizontalAlignment = SWT.LEFT;
		// Replaces the layout data set earlier on this spinner; the last setLayoutData call wins.
		cantidadRepeticiones.setLayoutData(gd);
		
		Label label8 = new Label(container, SWT.NULL);
		label8.setText("Parcela Inicial:");
		parcela = new Spinner(container, SWT.BORDER);
		parcela.setMinimum(1);
		parcela.setMaximum(999999);
		// Starts at 1001 to match the constructor's default plot.
		parcela.setSelection(1001);
		parcela.setIncrement(1);
		parcela.setPageIncrement(100);
		parcela.pack();
		
		parcela.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				ensayo.setParcela(new Integer(parcela.getSelection()));
				setPageComplete(ensayo.estaCompleto());
			}
		});
		
		parcela.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				ensayo.setParcela(new Integer(parcela.getSelection()));
				setPageComplete(ensayo.estaCompleto());
				page2.actualizarTable();
			}
		});	
		
		GridData gd_parcela = new GridData(GridData.FILL_HORIZONTAL);
		gd_parcela.widthHint = 100;
		gd_parcela.horizontalAlignment = SWT.LEFT;
		parcela.setLayoutData(gd_parcela);
		
		Label label9 = new Label(container, SWT.NULL);
		label9.setText("Replicar Repeticiones:");
	    replicar = new Button(container, SWT.CHECK);
		replicar.setSelection(false);
		replicar.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				// Enter or double-click behaves like a normal toggle.
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// The Ensayo's replicado flag is written only when the box is toggled; the
				// constructor does not seed it.
				ensayo.setReplicado(replicar.getSelection());
			}
		});
		
		setControl(container);
		
		// The page starts incomplete, even with defaults filled in, until a listener recomputes
		// estaCompleto after user input.
		setPageComplete(false);
	}
	
	/**
	 * Recursive and computed in double so large counts do not overflow int; for example 5 gives
	 * 5*4*3*2*1.0 = 120.0, and any n of 1 or less gives 1.0.
	 */
	private double factorial(int n){
	   if(n <=1) return 1.0;
	   return n * factorial(n-1);
	}

	/**
	 * Next is enabled only when this page is complete and the wizard supplies a following page.
	 */
	public boolean canFlipToNextPage() {
		if(isPageComplete() && this.getNextPage() != null)
			return true;
		return false;
	}
	
 	public Control getControl() {
		// Returns the composite built in createControl directly instead of the control registered
		// through setControl.
		return container;
	}

	@Override
	public void dispose() {
	
		super.dispose();
	}
}
