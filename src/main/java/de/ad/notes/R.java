package de.ad.notes;

public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
    }
    public static final class array {
        public static final int dialog_selection=0x7f060000;
        public static final int dialog_widget_selection=0x7f060001;
        public static final int pref_background_list_entries=0x7f060006;
        public static final int pref_background_list_values=0x7f060007;
        public static final int pref_color_list_entries=0x7f060002;
        public static final int pref_color_list_values=0x7f060003;
        public static final int pref_textcolor_list_entries=0x7f060004;
        public static final int pref_textcolor_list_values=0x7f060005;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int NoteDateColor=0x7f070001;
        public static final int NoteTextColor=0x7f070000;
        public static final int about_text_color=0x7f070002;
        public static final int titlebar_text_color=0x7f070003;
        public static final int transparent_background=0x7f070004;
    }
    public static final class dimen {
        public static final int ic_button_padding=0x7f080000;
        public static final int note_date_text_size=0x7f080001;
        public static final int note_title_text_size=0x7f080002;
        public static final int title_text_size=0x7f080003;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int add=0x7f020001;
        public static final int back=0x7f020002;
        public static final int camera=0x7f020003;
        public static final int delete=0x7f020004;
        public static final int edit=0x7f020005;
        public static final int grid=0x7f020006;
        public static final int heading=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int icon_big=0x7f020009;
        public static final int list=0x7f02000a;
        public static final int metalbg=0x7f02000b;
        public static final int notebg=0x7f02000c;
        public static final int notebg_green=0x7f02000d;
        public static final int notebg_pink=0x7f02000e;
        public static final int notebg_transparent=0x7f02000f;
        public static final int notebg_white=0x7f020010;
        public static final int notelistbg=0x7f020011;
        public static final int save=0x7f020012;
        public static final int send=0x7f020013;
        public static final int settings=0x7f020014;
        public static final int update=0x7f020015;
        public static final int woodbg=0x7f020016;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f0a0018;
        public static final int btAbout=0x7f0a0015;
        public static final int btAddNote=0x7f0a0012;
        public static final int btBack=0x7f0a0001;
        public static final int btCamera=0x7f0a0008;
        public static final int btCancel=0x7f0a0009;
        public static final int btDelete=0x7f0a001b;
        public static final int btEdit=0x7f0a001a;
        public static final int btPageFlipper=0x7f0a0013;
        public static final int btSave=0x7f0a0007;
        public static final int btSettings=0x7f0a0014;
        public static final int btShare=0x7f0a001c;
        public static final int dialog_add_or_edit_note_layout_root=0x7f0a000e;
        public static final int etNoteDescription=0x7f0a0006;
        public static final int etNoteTitle=0x7f0a0005;
        public static final int gvNotes=0x7f0a0011;
        public static final int ivDialogIcon=0x7f0a0003;
        public static final int llMain=0x7f0a0000;
        public static final int llNoteGrid=0x7f0a0016;
        public static final int llNoteView=0x7f0a0002;
        public static final int llNoteWidget=0x7f0a000a;
        public static final int lvNotes=0x7f0a000d;
        public static final int tvDialogTitle=0x7f0a0004;
        public static final int tvNoteCount=0x7f0a000f;
        public static final int tvNoteCreationDate=0x7f0a0019;
        public static final int tvNoteDate=0x7f0a0017;
        public static final int tvNoteDescription=0x7f0a000c;
        public static final int tvNoteTitle=0x7f0a000b;
        public static final int vfCurrentView=0x7f0a0010;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int add_or_edit_note=0x7f030001;
        public static final int appwidget=0x7f030002;
        public static final int appwidget_green=0x7f030003;
        public static final int appwidget_pink=0x7f030004;
        public static final int appwidget_transparent=0x7f030005;
        public static final int appwidget_white=0x7f030006;
        public static final int configure=0x7f030007;
        public static final int dialog_add_or_edit_note=0x7f030008;
        public static final int main=0x7f030009;
        public static final int note_grid=0x7f03000a;
        public static final int note_list=0x7f03000b;
        public static final int small_appwidget=0x7f03000c;
        public static final int small_appwidget_green=0x7f03000d;
        public static final int small_appwidget_pink=0x7f03000e;
        public static final int small_appwidget_transparent=0x7f03000f;
        public static final int small_appwidget_white=0x7f030010;
        public static final int view_note=0x7f030011;
    }
    public static final class string {
        public static final int about_text=0x7f090003;
        public static final int app_name=0x7f090001;
        public static final int big_widget_name=0x7f090014;
        public static final int btCancelText=0x7f090009;
        public static final int configure_title=0x7f09000a;
        public static final int description_hint=0x7f090005;
        public static final int dialog_add_title=0x7f090006;
        public static final int dialog_edit_title=0x7f090007;
        public static final int dialog_option_title=0x7f090002;
        public static final int dialog_remove_title=0x7f090008;
        public static final int dialog_widget_option_title=0x7f09000d;
        public static final int hello=0x7f090000;
        public static final int pref_background_key=0x7f090013;
        public static final int pref_background_list_title=0x7f090012;
        public static final int pref_color_list_title=0x7f09000f;
        public static final int pref_note_color_key=0x7f090010;
        public static final int pref_note_color_key_widget=0x7f090011;
        public static final int pref_note_textcolor_key_widget=0x7f090016;
        public static final int pref_textcolor_list_title=0x7f090017;
        public static final int share_note_dialog_title=0x7f09000e;
        public static final int small_widget_name=0x7f090015;
        public static final int title_hint=0x7f090004;
        public static final int widget_default_description=0x7f09000c;
        public static final int widget_default_title=0x7f09000b;
    }
    public static final class xml {
        public static final int big_sweetnotes_widget=0x7f050000;
        public static final int preferences=0x7f050001;
        public static final int small_sweetnotes_widget=0x7f050002;
    }
}
