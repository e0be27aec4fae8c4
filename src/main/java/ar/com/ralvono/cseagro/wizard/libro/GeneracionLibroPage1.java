package ar.com.ralvono.cseagro.wizard.libro;

import ar.com.ralvono.cseagro.action.GeneracionLibroAction;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.provider.label.EnsayoLabelProvider;
import ar.com.ralvono.cseagro.provider.label.EpocaLabelProvider;

import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class GeneracionLibroPage1 extends WizardPage {

    public static final String DATE_PATTERN = "dd/MM/yyyy";
    /*
     * Ensayo seleccionado
     */
    private Ensayo ensayo = null;

    private Epoca epoca = null;
    /*
     * EnsayoController.
     */
    private EnsayoController ensayoController = null;

    /*
     * Lista de ensayos.
     */
    private List<Ensayo> ensayos = null;

    /*
     * IWorkbenchWindow window.
     */
    private IWorkbenchWindow window;

    /*
     * Composites.
     */
    private Composite container;
    private Composite containerSeleccion;
    /*
     * Widgets del composite.
     */

    private Combo anioCombo;

    private Combo epocaCombo;
    private ComboViewer epocaComboViewer;
    private Combo nombreEnsayoCombo;
    private ComboViewer nombreEnsayoComboViewer;
    private Label descripcionEnsayoLabel;
    private Label localidadEnsayoLabel;
    private Label fechaSiembraEnsayoLabel;
    private Label parcelaInicialEnsayoLabel;
    private Label cantidadRepeticionesEnsayoLabel;
    private Label cantidadCruzasEnsayoLabel;
    private Button generarCaratula;
    private Button generarPlano;
    private Button generarLibro;

    /*
     * Botones internos que se muestran al seleccionar generarPlano o generarLibro
     */
    private Composite containerOpciones;
    private Button mostrarPedigree;
    private Button mostrarRenglones;
    private Button generarPlanoDividido;
    private Button generarLibroCompleto;
    private Button generarLibroParte1;
    private Button generarLibroParte2;
    private Label separadorOpciones;
    /*
     * Seleccion de nivel para generacion del libro.
     */
    private boolean generarPlanoDivididoSelection = false;
    private boolean mostrarPedigreeSelection = true;
    private boolean mostrarRenglonesSelection = false;
    private boolean generarLibroCompletoSelection = true;
    private boolean generarLibroParte1Selection = false;
    private boolean generarLibroParte2Selection = false;
    /*
     * Seleccion del reporte a generar. Comienza por defecto generando caratula.
     */
    private Integer seleccionReporte = GeneracionLibroWizard.GENERAR_CARATULA;

    private Font boldFont = null;

    /*
     * Formatear fecha.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Constructor.
     * 
     * @param window ventana del workbench
     */
    public GeneracionLibroPage1(IWorkbenchWindow window) {
        super("Primer Paso");
        setTitle("Libro");
        setDescription("Seleccione un ensayo y presione Finish.");
        this.window = window;
    }

    @Override
    public void createControl(Composite parent) {

        ensayoController = EnsayoController.getInstance();
        ensayoController.setEnsayo(ensayo);

        /*
         * Creo el primer layout para mostrar lo que consigo
         * con la consulta a la base.
         */
        GridLayout layout = new GridLayout();

        /*
         * Agrego un container al Wizard.
         */
        container = new Composite(parent, SWT.BORDER);
        container.setLayout(layout);
        // numColumns is set after setLayout and still applies, because GridLayout reads it at
        // layout time. This same layout object is reused by containerSeleccion, so changing it
        // here changes both composites.
        layout.numColumns = 2;

        /*
         * Se crean las fuentes
         */
        boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

        /*
         * Label para seleccion de anio
         */
        Label label = new Label(container, SWT.NONE);
        label.setText("Año:");
        label.setFont(boldFont);

        /*
         * Combo con el listado de años disponibles.
         */
        anioCombo = new Combo(container, SWT.READ_ONLY);
        anioCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {

                buscarEnsayos();
            }
        });

        /*
         * Obtengo los años de siembra de los ensayos en la base.
         */
        List<Integer> anios = null;
        try {
            anios = ensayoController.obtenerAnios();
        }
        catch (HibernateException e) {
            MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" +
                e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
        }
        /*
         * Cargo al combo los años que me retorno la base para que el usuario seleccione uno.
         */
        if (anios != null) {
            for (Integer anio : anios) {
                anioCombo.add(anio.toString());
            }
        }
        // This path covers both an empty year list and a failed query, since a HibernateException
        // leaves anios null. It returns before any other widget is created, so every later widget
        // field stays null for this page.
        if (anioCombo.getItemCount() == 0) {
            MessageDialog.openInformation(window.getShell(), "Información", "No hay ensayos dados de alta.");
            dispose();
            // A WizardPage must have a control set even when it shows nothing, and the page stays
            // incomplete so Finish cannot proceed.
            setControl(container);
            setPageComplete(false);
            return;
        }

        // ultimoEnsayo is static, so the last choice outlives this page and preselects year, epoca
        // and name the next time the wizard opens.
        if (GeneracionLibroAction.ultimoEnsayo != null) {
            /*
             * Selecciono el ultimo ensayo utilizado por el usuario.
             */
            for (int i = 0; i < anioCombo.getItemCount(); i++) {
                // Matching compares the displayed text with the year of the last ensayo, and there
                // is no break, so the last equal item wins.
                if (anioCombo.getItem(i).equals(GeneracionLibroAction.ultimoEnsayo.getAnio().toString())) {
                    anioCombo.select(i);
                }
            }
        }
        else {
            /*
             * Selecciono el primero como default para que no de null exception.
             */
            anioCombo.select(0);
        }


        /*
         * Label para seleccion de la epoca.
         */
        label = new Label(container, SWT.NONE);
        label.setText("Epoca:");
        label.setFont(boldFont);

        /*
         * Combo con todas las epocas.
         */
        epocaCombo = new Combo(container, SWT.READ_ONLY);
        epocaCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }

            @Override
            public void widgetSelected(SelectionEvent e) {

                // epoca must be updated before buscarEnsayos, because that method filters by this
                // field rather than by the combo.
                epoca = (Epoca) epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());
                /*
                 * Guardo el ensayo seleccionado.
                 */
                GeneracionLibroAction.ultimoEnsayo = ensayo;

                /*
                 * Recargo los ensayos.
                 */
                buscarEnsayos();
            }
        });

        epocaComboViewer = new ComboViewer(epocaCombo);
        epocaComboViewer.setContentProvider(new ArrayContentProvider());
        epocaComboViewer.setLabelProvider(new EpocaLabelProvider());

        /*
         * Consulto las epocas en la base.
         */
        List<Epoca> Epocas = EpocasController.getInstance().obtenerEpocas();

        /*
         * Cargo al combo viewer las epocas que me retorno la base.
         */
        epocaComboViewer.setInput(Epocas);

        if (GeneracionLibroAction.ultimoEnsayo != null) {
            /*
             * Selecciono el ultimo ensayo utilizado por el usuario.
             */
            for (int i = 0; i < epocaCombo.getItemCount(); i++) {
                // Matching compares the combo text with the epoca description, so it only hits
                // when the label shown for an epoca equals that description.
                if (epocaCombo.getItem(i).equals(GeneracionLibroAction.ultimoEnsayo.getEpoca().getDescripcion())) {
                    epocaCombo.select(i);
                }
            }
        }
        else {
            /*
             * Selecciono el primero como default para que no de null exception.
             */
            epocaCombo.select(0);
        }
        // This must run before the first buscarEnsayos call below, which filters by the field.
        epoca = (Epoca) epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());

        /*
         * Modifico el layout para que el combo ocupe todo el ancho disponible
         */
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        epocaCombo.setLayoutData(gd);

        /*
         * Label para el nombre del Ensayo.
         */
        label = new Label(container, SWT.NONE);
        label.setText("Nombre:");
        label.setFont(boldFont);

        /*
         * Lista desplegable con los nombres de ensayo disponibles.
         */
        nombreEnsayoCombo = new Combo(container, SWT.READ_ONLY);
        nombreEnsayoCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {

                // The element is taken from the viewer by index, so the combo items and the viewer
                // input must stay in the same order.
                ensayo = (Ensayo) nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
                /*
                 * Guardo el ensayo seleccionado.
                 */
                GeneracionLibroAction.ultimoEnsayo = ensayo;

                mostrarDescripciones();
            }
        });

        nombreEnsayoComboViewer = new ComboViewer(nombreEnsayoCombo);
        nombreEnsayoComboViewer.setContentProvider(new ArrayContentProvider());
        nombreEnsayoComboViewer.setLabelProvider(new EnsayoLabelProvider());

        /*
         * Consulto los ensayos en la base.
         */
        ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()), epoca);

        /*
         * Cargo al combo viewer los ensayos que me retorno la base.
         */
        nombreEnsayoComboViewer.setInput(ensayos);

        /*
         * Modifico el layout para que el combo ocupe todo el ancho disponible
         */
        nombreEnsayoCombo.setLayoutData(gd);

        /*
         * Label para la descripcion del ensayo.
         */
        Label l = new Label(container, SWT.WRAP);
        l.setText("Descripción:");
        l.setFont(boldFont);
        descripcionEnsayoLabel = new Label(container, SWT.WRAP);

        /*
         * Label para la localidad del ensayo.
         */
        l = new Label(container, SWT.WRAP);
        l.setText("Localidad:");
        l.setFont(boldFont);
        localidadEnsayoLabel = new Label(container, SWT.WRAP);

        /*
         * Label para la fecha de siembra del ensayo.
         */
        l = new Label(container, SWT.WRAP);
        l.setText("Fecha Siembra:");
        l.setFont(boldFont);
        fechaSiembraEnsayoLabel = new Label(container, SWT.WRAP);

        /*
         * Label para la parcela inicial del ensayo.
         */
        l = new Label(container, SWT.WRAP);
        l.setText("Parcela Inicial:");
        l.setFont(boldFont);
        parcelaInicialEnsayoLabel = new Label(container, SWT.WRAP);

        /*
         * Label para la cantida de repeticiones del ensayo.
         */
        l = new Label(container, SWT.WRAP);
        l.setText("Cantidad de Repeticiones:");
        l.setFont(boldFont);
        cantidadRepeticionesEnsayoLabel = new Label(container, SWT.WRAP);

        /*
         * Label para la cantida de cruzas del ensayo.
         */
        l = new Label(container, SWT.WRAP);
        l.setText("Cantidad de Cruzas:");
        l.setFont(boldFont);
        cantidadCruzasEnsayoLabel = new Label(container, SWT.WRAP);

        /*
         * Si hay al menos un ensayo en la base.
         */
        if (nombreEnsayoCombo.getItemCount() > 0) {
            if (GeneracionLibroAction.ultimoEnsayo != null) {
                /*
                 * Selecciono el ultimo ensayo utilizado por el usuario.
                 */
                for (int i = 0; i < nombreEnsayoCombo.getItemCount(); i++) {
                    // Names are compared as shown. If names repeat, the last match is the one
                    // selected.
                    if (nombreEnsayoCombo.getItem(i).equals(GeneracionLibroAction.ultimoEnsayo.getNombre())) {
                        nombreEnsayoCombo.select(i);
                    }
                }
            }
            else {
                /*
                 * Selecciono el primero como default para que no de null exception.
                 */
                nombreEnsayoCombo.select(0);
            }
            // The fallback applies when the last ensayo belongs to another year or epoca and no
            // name matched, which leaves the index at -1.
            if (nombreEnsayoCombo.getSelectionIndex() < 0) {
                nombreEnsayoCombo.select(0);
            }

            /*
             * Se muestran los datos del ensayo seleccionado.
             */
            ensayo = (Ensayo) nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());

            mostrarDescripciones();
        }

        /**************************************************************************
         * Todos los radio buttons que usa el sistema.
         **************************************************************************/
        containerSeleccion = new Composite(container, SWT.BORDER);
        // This is the same GridLayout instance as the outer container, so both composites share
        // one column count of 2.
        containerSeleccion.setLayout(layout);
        layout.numColumns = 2;

        GridData gridData = new GridData();
        gridData.horizontalSpan = 2;
        // The composite spans both columns of the outer grid, and its width is fixed at 400
        // pixels.
        gridData.widthHint = 400;
        containerSeleccion.setLayoutData(gridData);

        /*
         * Boton y label para Generar Caratula
         */
        label = new Label(containerSeleccion, SWT.NONE);
        // The trailing spaces widen the label column of containerSeleccion.
        label.setText("Carátula                               ");
        label.setFont(boldFont);

        generarCaratula = new Button(containerSeleccion, SWT.RADIO);
        generarCaratula.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                seleccionReporte = GeneracionLibroWizard.GENERAR_CARATULA;
                // containerOpciones is created later in createControl. These listeners only fire
                // after createControl returns, so the field is set by then.
                containerOpciones.setVisible(false);
            }
        });
        // This starts checked to agree with the initial seleccionReporte of GENERAR_CARATULA.
        generarCaratula.setSelection(true);

        /*
         * Boton y label para Plano
         */
        label = new Label(containerSeleccion, SWT.NONE);
        label.setText("Plano");
        label.setFont(boldFont);

        generarPlano = new Button(containerSeleccion, SWT.RADIO);
        generarPlano.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                seleccionReporte = GeneracionLibroWizard.GENERAR_PLANO;
                // The options are rebuilt on every selection. Their state lives in the *Selection
                // fields, so the checks come back as the user left them.
                crearOpcionesPlano();
                containerOpciones.setVisible(true);
            }
        });
        generarPlano.setSelection(false);

        /*
         * Boton y label para Libro completo
         */
        label = new Label(containerSeleccion, SWT.NONE);
        label.setText("Libro");
        label.setFont(boldFont);

        generarLibro = new Button(containerSeleccion, SWT.RADIO);
        generarLibro.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                seleccionReporte = GeneracionLibroWizard.GENERAR_LIBRO;
                /*
                 * Muestro todas las opciones que se pueden seleccionar.
                 */
                crearOpcionesLibro();
                containerOpciones.setVisible(true);
            }
        });
        generarLibro.setSelection(false);

        /*
         * Composite contiene las opciones a elegir segun se elija el boton de Generar Plano o Libro completo.
         */
        containerOpciones = new Composite(container, SWT.BORDER);
        // A new layout is needed here: setting 3 columns on the shared one would also change the
        // container and containerSeleccion.
        layout = new GridLayout();
        layout.numColumns = 3;
        containerOpciones.setLayout(layout);

        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.widthHint = 400;
        // With heightHint 45 and no GridData exclude, the hidden panel keeps its space, so showing
        // it does not shift the rest of the page.
        gridData.heightHint = 45;
        containerOpciones.setLayoutData(gridData);

        /*
         * Oculto el panel por default
         */
        containerOpciones.setVisible(false);

        setControl(container);
        // The page is complete whenever at least one year exists, even if no ensayo is listed yet.
        setPageComplete(true);
    }

    /**
     * Crea los checkbox de GenerarPlano dividido o no.
     */
    private void crearOpcionesPlano() {
        /*
         * Limpio los botones que hayan quedado sin usar
         */
        disposeOpcionesButtons();

        /*
         * Check para generar Plano dividido
         */
        generarPlanoDividido = new Button(containerOpciones, SWT.CHECK);
        generarPlanoDividido.setText("Generar plano dividido");
        generarPlanoDividido.setSelection(generarPlanoDivididoSelection);
        generarPlanoDividido.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The value is copied into a field because the button is disposed whenever the
                // options are rebuilt.
                generarPlanoDivididoSelection = generarPlanoDividido.getSelection();
            }
        });

        /*
         * Se actualiza todo el composite con los nuevos controles
         * creados.
         */
        containerOpciones.layout();
    }

    /**
     * Crea las opciones para elegir dentro de Libro.
     */
    private void crearOpcionesLibro() {
        /*
         * Limpio los botones que hayan quedado sin usar
         */
        disposeOpcionesButtons();

        /*
         * Check para mostrar pedigree
         */
        mostrarPedigree = new Button(containerOpciones, SWT.CHECK);
        mostrarPedigree.setText("Mostrar Pedigree");
        mostrarPedigree.setSelection(mostrarPedigreeSelection);
        mostrarPedigree.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                mostrarPedigreeSelection = mostrarPedigree.getSelection();
            }
        });

        /*
         * Check para mostrar renglones de las variables
         */
        mostrarRenglones = new Button(containerOpciones, SWT.CHECK);
        mostrarRenglones.setText("Mostrar Renglones");
        mostrarRenglones.setSelection(mostrarRenglonesSelection);
        mostrarRenglones.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                mostrarRenglonesSelection = mostrarRenglones.getSelection();
            }
        });

        /*
         * Agrego un label vacio para separar los dos checks de los tres radio buttons.
         */
        separadorOpciones = new Label(containerOpciones, SWT.WRAP);

        /*
         * Radio buttons para completo o por partes del libro.
         */
        generarLibroCompleto = new Button(containerOpciones, SWT.RADIO);
        generarLibroCompleto.setText("Completo");
        generarLibroCompleto.setSelection(generarLibroCompletoSelection);
        generarLibroCompleto.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                generarLibroCompletoSelection = generarLibroCompleto.getSelection();
                /*
                 * Los otros dos ya no estan seleccionados
                 */
                generarLibroParte1Selection = generarLibroParte2Selection = false;
            }
        });

        generarLibroParte1 = new Button(containerOpciones, SWT.RADIO);
        generarLibroParte1.setText("1er Parte");
        generarLibroParte1.setSelection(generarLibroParte1Selection);
        generarLibroParte1.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                generarLibroParte1Selection = generarLibroParte1.getSelection();
                /*
                 * Los otros dos ya no estan seleccionados
                 */
                generarLibroCompletoSelection = generarLibroParte2Selection = false;
            }
        });

        generarLibroParte2 = new Button(containerOpciones, SWT.RADIO);
        generarLibroParte2.setText("2da Parte");
        generarLibroParte2.setSelection(generarLibroParte2Selection);
        generarLibroParte2.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                generarLibroParte2Selection = generarLibroParte2.getSelection();
                /*
                 * Los otros dos ya no estan seleccionados
                 */
                generarLibroCompletoSelection = generarLibroParte1Selection = false;
            }
        });

        /*
         * Se actualiza todo el composite con los nuevos controles
         * creados.
         */
        containerOpciones.layout();
    }

    /**
     * Libera los botones de opciones que se hayan creado.
     */
    private void disposeOpcionesButtons() {
        // Each button is disposed before it is recreated. The fields keep pointing at disposed
        // widgets, and SWT ignores dispose on an already disposed widget, so repeated calls do no
        // harm.
        if (mostrarPedigree != null) {
            mostrarPedigree.dispose();
        }
        if (mostrarRenglones != null) {
            mostrarRenglones.dispose();
        }
        if (generarPlanoDividido != null) {
            generarPlanoDividido.dispose();
        }
        if (generarLibroCompleto != null) {
            generarLibroCompleto.dispose();
        }
        if (generarLibroParte1 != null) {
            generarLibroParte1.dispose();
        }
        if (generarLibroParte2 != null) {
            generarLibroParte2.dispose();
        }
        if (separadorOpciones != null) {
            separadorOpciones.dispose();
        }
    }

    /**
     * Muestra las descripciones del ensayo seleccionado por el usuario.
     */
    private void mostrarDescripciones() {

        /*
         * Se muestran los datos del ensayo seleccionado.
         */
        descripcionEnsayoLabel.setText(ensayo.getDescripcion());
        // The date is written day/month/year, with day and month padded to two digits and the year
        // in four.
        fechaSiembraEnsayoLabel.setText(sdf.format(ensayo.getFechaSiembra()));
        localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
        parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
        cantidadRepeticionesEnsayoLabel.setText(ensayo.getCantidadRepeticiones().toString());
        cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas().toString());
        // The container is laid out again because the new texts change the label widths.
        container.layout();
    }

    /**
     * Busca los ensayos del año y la epoca seleccionados.
     */
    private void buscarEnsayos() {

        /*
         * Consulto los ensayos en la base.
         */
        ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()), epoca);

        /*
         * Cargo al combo viewer los ensayos que me retorno la base.
         */
        nombreEnsayoComboViewer.setInput(ensayos);

        /*
         * Selecciono el primero como default.
         */
        if (nombreEnsayoCombo.getItemCount() > 0) {
            // After any reload the first ensayo is chosen, not the last used one.
            nombreEnsayoCombo.select(0);

            /*
             * Se muestran los datos del ensayo seleccionado.
             */
            ensayo = (Ensayo) nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());

            mostrarDescripciones();

            // The page is completed again in case an earlier search had left it incomplete.
            setPageComplete(true);
        }
        else {
            // Clearing ensayo makes getEnsayoSeleccionado return null whenever the year and epoca
            // have no ensayos.
            ensayo = null;
            descripcionEnsayoLabel.setText("");
            fechaSiembraEnsayoLabel.setText("");
            localidadEnsayoLabel.setText("");
            parcelaInicialEnsayoLabel.setText("");
            cantidadRepeticionesEnsayoLabel.setText("");
            cantidadCruzasEnsayoLabel.setText("");
            container.layout();
            /*
             * No se permite seguir a la siguiente pagina.
             */
            setPageComplete(false);
        }
    }

    /**
     * @return the ensayo
     */
    public Ensayo getEnsayoSeleccionado() {
        // This is null when no ensayo is listed for the selected year and epoca.
        return ensayo;
    }

    /**
     * @return the generarPlanoDivididoSelection
     */
    public boolean getGenerarPlanoDivididoSelection() {
        return generarPlanoDivididoSelection;
    }

    /**
     * @return the mostrarPedigreeSelection
     */
    public boolean getMostrarPedigreeSelection() {
        return mostrarPedigreeSelection;
    }

    /**
     * @return the mostrarRenglonesSelection
     */
    public boolean getMostrarRenglonesSelection() {
        return mostrarRenglonesSelection;
    }

    /**
     * @return the generarLibroCompleto
     */
    public boolean getGenerarLibroCompletoSelection() {
        // Exactly one of the three libro flags starts true, namely Completo.
        return generarLibroCompletoSelection;
    }

    /**
     * @return the generarLibroParte1
     */
    public boolean getGenerarLibroParte1Selection() {
        return generarLibroParte1Selection;
    }

    /**
     * @return the generarLibroParte2
     */
    public boolean getGenerarLibroParte2Selection() {
        return generarLibroParte2Selection;
    }

    /**
     * Indica el tipo de reporte que el usuario desea generar.
     * 
     * @see GeneracionLibroWizard#GENERAR_CARATULA
     * @see GeneracionLibroWizard#GENERAR_PLANO
     * @see GeneracionLibroWizard#GENERAR_LIBRO
     * @return El tipo de reporte a generar.
     */
    public Integer getSeleccionReporte() {
        // This is one of the GENERAR_* constants and defaults to GENERAR_CARATULA.
        return seleccionReporte;
    }

    @Override
    public boolean canFlipToNextPage() {
        // Next is enabled only when an ensayo is available and the wizard actually has a following
        // page.
        if (isPageComplete() && getNextPage() != null) {
            return true;
        }
        return false;
    }

    @Override
    public Control getControl() {
        // This returns the same composite that createControl passes to setControl, including on
        // the empty-year path.
        return container;
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
