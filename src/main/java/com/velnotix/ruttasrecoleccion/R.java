package com.velnotix.ruttasrecoleccion;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static final int OK = 0x7f050000;
        public static final int black = 0x7f050022;
        public static final int blue2 = 0x7f050023;
        public static final int blueRutta = 0x7f050024;
        public static final int blue_dark = 0x7f050025;
        public static final int blue_light = 0x7f050026;
        public static final int blue_light2 = 0x7f050027;
        public static final int colorAccent = 0x7f050034;
        public static final int colorPrimary = 0x7f050035;
        public static final int colorPrimaryDark = 0x7f050036;
        public static final int error = 0x7f05006c;
        public static final int green1 = 0x7f050071;
        public static final int green2 = 0x7f050072;
        public static final int grey1 = 0x7f050073;
        public static final int grey2 = 0x7f050074;
        public static final int red1 = 0x7f0502f1;
        public static final int red2 = 0x7f0502f2;
        public static final int transparent = 0x7f050301;
        public static final int warning = 0x7f050302;
        public static final int white = 0x7f050303;
        public static final int yellow1 = 0x7f050304;
        public static final int yellow2 = 0x7f050305;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int fab_margin = 0x7f060090;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int check = 0x7f070082;
        public static final int configuraciones = 0x7f070096;
        public static final int ic_baseline_check_24 = 0x7f07009f;
        public static final int ic_check_background = 0x7f0700a0;
        public static final int ic_launcher_background = 0x7f0700a4;
        public static final int ic_launcher_foreground = 0x7f0700a5;
        public static final int ic_print_black_24dp = 0x7f0700ad;
        public static final int importar = 0x7f0700af;
        public static final int logo = 0x7f0700b0;
        public static final int logorecoleccion = 0x7f0700b1;
        public static final int printer = 0x7f0700fa;
        public static final int productores = 0x7f0700fb;
        public static final int productoricon = 0x7f0700fc;
        public static final int reportes = 0x7f0700fd;
        public static final int round_square = 0x7f0700fe;
        public static final int roundedfield = 0x7f0700ff;
        public static final int terminar = 0x7f070100;
    }

    public static final class id {

        private id() {
        }

        public static final int ALKardexAlcohol = 0x7f080000;
        public static final int ALKardexAntibiotico = 0x7f080001;
        public static final int ALKardexCantidad = 0x7f080002;
        public static final int ALKardexColor = 0x7f080003;
        public static final int ALKardexCompart = 0x7f080004;
        public static final int ALKardexDensidad = 0x7f080005;
        public static final int ALKardexMuestra = 0x7f080006;
        public static final int ALKardexMuestraInterna = 0x7f080007;
        public static final int ALKardexObservaciones = 0x7f080008;
        public static final int ALKardexOlor = 0x7f080009;
        public static final int ALKardexTanque = 0x7f08000a;
        public static final int ALKardexTanqueFraccion = 0x7f08000b;
        public static final int ALKardexTanqueFunciona = 0x7f08000c;
        public static final int ALKardexTemperatura = 0x7f08000d;
        public static final int First2Fragment = 0x7f080013;
        public static final int FirstFragment = 0x7f080014;
        public static final int Second2Fragment = 0x7f08001c;
        public static final int SecondFragment = 0x7f08001d;
        public static final int action_First2Fragment_to_Second2Fragment = 0x7f080045;
        public static final int action_FirstFragment_to_SecondFragment = 0x7f080046;
        public static final int action_Second2Fragment_to_First2Fragment = 0x7f080047;
        public static final int action_SecondFragment_to_FirstFragment = 0x7f080048;
        public static final int action_settings = 0x7f080059;
        public static final int alkardexlayout = 0x7f080062;
        public static final int btnFotoAntibiotico = 0x7f08007d;
        public static final int btn_configuracion = 0x7f08007e;
        public static final int btn_importar = 0x7f08007f;
        public static final int btn_impresora = 0x7f080080;
        public static final int btn_login = 0x7f080081;
        public static final int btn_modoApp = 0x7f080082;
        public static final int btn_productores = 0x7f080083;
        public static final int btn_registro = 0x7f080084;
        public static final int btn_reportes = 0x7f080085;
        public static final int btn_tb_guardar = 0x7f080086;
        public static final int btn_terminar = 0x7f080087;
        public static final int btn_tiquete = 0x7f080088;
        public static final int buttonDummy = 0x7f080089;
        public static final int button_first = 0x7f08008b;
        public static final int button_scan = 0x7f08008c;
        public static final int button_second = 0x7f08008d;
        public static final int canceled = 0x7f080091;
        public static final int checkEncuesta = 0x7f08009b;
        public static final int cleanBtn = 0x7f0800a0;
        public static final int codc = 0x7f0800a6;
        public static final int display_text = 0x7f0800ce;
        public static final int fab = 0x7f0800e7;
        public static final int firmaLitros = 0x7f0800f0;
        public static final int firmaNombre = 0x7f0800f1;
        public static final int header = 0x7f080106;
        public static final int imageView = 0x7f080114;
        public static final int imageView2 = 0x7f080115;
        public static final int imageView3 = 0x7f080116;
        public static final int imageView4 = 0x7f080117;
        public static final int image_capture_button = 0x7f080118;
        public static final int ivFotoAntibiotico = 0x7f080121;
        public static final int label = 0x7f080124;
        public static final int layoutALKardexAlcohol = 0x7f080127;
        public static final int layoutALKardexAntibiotico = 0x7f080128;
        public static final int layoutALKardexCantidad = 0x7f080129;
        public static final int layoutALKardexColor = 0x7f08012a;
        public static final int layoutALKardexCompart = 0x7f08012b;
        public static final int layoutALKardexCustom1 = 0x7f08012c;
        public static final int layoutALKardexCustom2 = 0x7f08012d;
        public static final int layoutALKardexDensidad = 0x7f08012e;
        public static final int layoutALKardexObservaciones = 0x7f08012f;
        public static final int layoutALKardexOlor = 0x7f080130;
        public static final int layoutALKardexTanque = 0x7f080131;
        public static final int layoutALKardexTanqueFraccion = 0x7f080132;
        public static final int layoutALKardexTanqueFunciona = 0x7f080133;
        public static final int layoutALKardexTemperatura = 0x7f080134;
        public static final int list = 0x7f08013c;
        public static final int mainLayout = 0x7f080142;
        public static final int nav_graph = 0x7f08017f;
        public static final int nav_graph2 = 0x7f080180;
        public static final int nav_host_fragment_content_dummy = 0x7f080182;
        public static final int new_devices = 0x7f08018d;
        public static final int paired_devices = 0x7f0801ab;
        public static final int position = 0x7f0801b8;
        public static final int principal = 0x7f0801bb;
        public static final int ruta_btn = 0x7f0801ca;
        public static final int s = 0x7f0801cb;
        public static final int signature_pad = 0x7f0801cc;
        public static final int scroll = 0x7f0801d1;
        public static final int search = 0x7f0801d6;
        public static final int secundario = 0x7f0801e1;
        public static final int sp_ALKardexCompart = 0x7f0801f6;
        public static final int sp_ALKardexObservacion = 0x7f0801f7;
        public static final int sp_ALKardexViaje = 0x7f0801f8;
        public static final int surveyLayout = 0x7f080210;
        public static final int surveyList = 0x7f080211;
        public static final int textview_first = 0x7f080230;
        public static final int textview_second = 0x7f080231;
        public static final int title_new_devices = 0x7f080235;
        public static final int title_paired_devices = 0x7f080236;
        public static final int toolbar = 0x7f080239;
        public static final int tv_errorPromedio = 0x7f080245;
        public static final int tv_parametrosCalidad = 0x7f080246;
        public static final int tv_productorNombre = 0x7f080247;
        public static final int tv_promedio = 0x7f080248;
        public static final int txt_ALKardexCantidad = 0x7f080249;
        public static final int txt_ALKardexCantinas = 0x7f08024a;
        public static final int txt_ALKardexTanque = 0x7f08024b;
        public static final int txt_ALKardexTemperatura = 0x7f08024c;
        public static final int txt_clave = 0x7f08024d;
        public static final int txt_conductor = 0x7f08024e;
        public static final int txt_usuario = 0x7f08024f;
        public static final int vertical_centerline = 0x7f080255;
        public static final int viewFinder = 0x7f080257;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_alkardex = 0x7f0b001c;
        public static final int activity_alkardex_new = 0x7f0b001d;
        public static final int activity_alkardex_view = 0x7f0b001e;
        public static final int activity_camera = 0x7f0b001f;
        public static final int activity_config = 0x7f0b0020;
        public static final int activity_dummy2 = 0x7f0b0021;
        public static final int activity_firma_productor = 0x7f0b0022;
        public static final int activity_first_time = 0x7f0b0023;
        public static final int activity_login = 0x7f0b0024;
        public static final int activity_main = 0x7f0b0025;
        public static final int activity_menu_principal = 0x7f0b0026;
        public static final int activity_menu_principal2 = 0x7f0b0027;
        public static final int activity_productores = 0x7f0b0028;
        public static final int activity_reportes = 0x7f0b0029;
        public static final int activity_survey = 0x7f0b002a;
        public static final int activity_survey_list = 0x7f0b002b;
        public static final int content_alkardex = 0x7f0b002c;
        public static final int content_alkardex_new = 0x7f0b002d;
        public static final int content_alkardex_view = 0x7f0b002e;
        public static final int content_config = 0x7f0b002f;
        public static final int content_dummy = 0x7f0b0030;
        public static final int content_first_time = 0x7f0b0031;
        public static final int content_login = 0x7f0b0032;
        public static final int content_main = 0x7f0b0033;
        public static final int content_menu_principal = 0x7f0b0034;
        public static final int content_reportes = 0x7f0b0035;
        public static final int content_survey = 0x7f0b0036;
        public static final int device_list = 0x7f0b0047;
        public static final int device_name = 0x7f0b0048;
        public static final int fragment_first = 0x7f0b0049;
        public static final int fragment_first2 = 0x7f0b004a;
        public static final int fragment_second = 0x7f0b004b;
        public static final int fragment_second2 = 0x7f0b004c;
        public static final int item_list2 = 0x7f0b004d;
        public static final int print = 0x7f0b0087;
        public static final int support_simple_spinner_dropdown_item = 0x7f0b0095;
    }

    public static final class menu {

        private menu() {
        }

        public static final int menu_main = 0x7f0d0000;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;
    }

    public static final class navigation {

        private navigation() {
        }

        public static final int nav_graph = 0x7f0f0000;
        public static final int nav_graph2 = 0x7f0f0001;
    }

    public static final class string {

        private string() {
        }

        public static final int action_settings = 0x7f11001b;
        public static final int app_name = 0x7f11001d;
        public static final int button_scan = 0x7f110025;
        public static final int first_fragment_label = 0x7f110042;
        public static final int jsonConfig = 0x7f110047;
        public static final int lorem_ipsum = 0x7f110048;
        public static final int next = 0x7f1100af;
        public static final int none_found = 0x7f1100b0;
        public static final int none_paired = 0x7f1100b1;
        public static final int previous = 0x7f1100b7;
        public static final int scanning = 0x7f1100b8;
        public static final int second_fragment_label = 0x7f1100bd;
        public static final int select_device = 0x7f1100be;
        public static final int start_capture = 0x7f1100c1;
        public static final int stop_capture = 0x7f1100c3;
        public static final int take_photo = 0x7f1100c4;
        public static final int title_activity_alkardex = 0x7f1100c5;
        public static final int title_activity_alkardex_view = 0x7f1100c6;
        public static final int title_activity_config = 0x7f1100c7;
        public static final int title_activity_dummy = 0x7f1100c8;
        public static final int title_activity_first_time = 0x7f1100c9;
        public static final int title_activity_login = 0x7f1100ca;
        public static final int title_activity_menu_principal = 0x7f1100cb;
        public static final int title_activity_reportes = 0x7f1100cc;
        public static final int title_activity_survey = 0x7f1100cd;
        public static final int title_other_devices = 0x7f1100ce;
        public static final int title_paired_devices = 0x7f1100cf;
    }

    public static final class style {

        private style() {
        }

        public static final int AppTheme = 0x7f12000b;
        public static final int AppTheme_AppBarOverlay = 0x7f12000c;
        public static final int AppTheme_NoActionBar = 0x7f12000d;
        public static final int AppTheme_PopupOverlay = 0x7f12000e;
        public static final int Base_Theme_RuttasRecoleccion = 0x7f12007c;
        public static final int MyFloatingWindow = 0x7f12013b;
        public static final int TabText = 0x7f120199;
        public static final int Theme_RuttasRecoleccion = 0x7f120278;
        public static final int Widget_Material3_TextInputLayout_FilledBox = 0x7f120400;
        public static final int Widget_Material3_TextInputLayout_FilledBox_ExposedDropdownMenu = 0x7f120401;
        public static final int field = 0x7f120463;
        public static final int h1 = 0x7f120464;
        public static final int line = 0x7f120465;
    }

    public static final class xml {

        private xml() {
        }

        public static final int backup_rules = 0x7f140000;
        public static final int data_extraction_rules = 0x7f140001;
        public static final int network_security_config = 0x7f140002;
    }
}
