#!/usr/bin/env python3
"""Writes the screens part's resources from its code: layouts marked "generated for screens" (the ids its
code looks up, with the view types it casts to), values/strings_screens.xml, values_screens.xml, ids_screens.xml
and placeholder drawables/anims; names that another res file defines are left to it. Run from the repo root:
python3 tools/screens_res.py (hand texts: tools/screens_strings.json). Hand-written layouts (without the
marker) are kept."""
import re, os, sys, collections, hashlib
ROOT='.'
SRC=ROOT+'/src/main/java'
OTHER=r'com/jd/toplife/(bean|api|request|net|database|utils|callback|widget|view|adapter|component|popwindows|bottombar|detail/bean|category/bean|tclass/bean|home/protocol|detail/combine/request)/'
MINE_DIRS='activity fragment base home category brand tclass temp detail login cart order web scan share service receiver deeplink sort wxapi coupon network'.split()
files=[]
for d in MINE_DIRS:
    for dp,_,fs in os.walk(os.path.join(SRC,'com/jd/toplife',d)):
        for f in fs:
            p=os.path.join(dp,f); rel=os.path.relpath(p,SRC)
            if re.match(OTHER,rel): continue
            if f.endswith(('.java','.kt')): files.append(p)
files += [os.path.join(SRC,'view/DynamicPagerSlidingChildFragment.java')]
# defined resources elsewhere in res
defined=collections.defaultdict(set)
resdir=ROOT+'/src/main/res'
for dp,_,fs in os.walk(resdir):
    for f in fs:
        p=os.path.join(dp,f); t=os.path.basename(dp).split('-')[0]
        if t=='values':
            if f.endswith('_screens.xml'): continue
            s=open(p).read()
            for m in re.finditer(r'<(string|color|dimen|style|item|string-array|integer-array|array|attr|declare-styleable|integer|bool)\s+(?:type="(\w+)"\s+)?name="([^"]+)"',s):
                typ=m.group(2) or {'string-array':'array','integer-array':'array'}.get(m.group(1),m.group(1))
                defined[typ].add(m.group(3).replace('.','_'))
                if typ=='id': defined['id_values'].add(m.group(3))
            for m in re.finditer(r'@\+id/(\w+)',s): defined['id'].add(m.group(1))
        else:
            if f.endswith('.xml') and 'generated for screens' in open(p).read(300): continue
            name=f.split('.')[0]
            if t in('layout','drawable','anim','mipmap','raw','xml','color','menu','animator'):
                if not p.endswith('.gen.xml'): defined[t].add(name)
            if f.endswith('.xml'):
                for m in re.finditer(r'@\+id/(\w+)',open(p).read()): defined['id'].add(m.group(1))
# ours (to be regenerated) are skipped via marker comment
def ours(p): 
    try: return 'generated for screens' in open(p).read(200)
    except: return False
for t in list(defined):
    pass
WIDGETS=set('TextView EditText Button ImageView ImageButton LinearLayout RelativeLayout FrameLayout ScrollView HorizontalScrollView ListView GridView CheckBox RadioButton RadioGroup ProgressBar SeekBar WebView ViewFlipper Spinner Switch ToggleButton ExpandableListView ViewStub View ViewGroup TableLayout TableRow AbsListView VideoView SurfaceView TextureView ViewAnimator CheckedTextView RatingBar NumberPicker ViewSwitcher ImageSwitcher TextSwitcher AutoCompleteTextView'.split())
SUPPORT={'RecyclerView':'android.support.v7.widget.RecyclerView','ViewPager':'android.support.v4.view.ViewPager','TabLayout':'android.support.design.widget.TabLayout','SwipeRefreshLayout':'android.support.v4.widget.SwipeRefreshLayout','NestedScrollView':'android.support.v4.widget.NestedScrollView','Toolbar':'android.support.v7.widget.Toolbar','AppBarLayout':'android.support.design.widget.AppBarLayout','CoordinatorLayout':'android.support.design.widget.CoordinatorLayout','CardView':'android.support.v7.widget.CardView','ConstraintLayout':'android.support.constraint.ConstraintLayout','DrawerLayout':'android.support.v4.widget.DrawerLayout','CollapsingToolbarLayout':'android.support.design.widget.CollapsingToolbarLayout'}
uses=collections.defaultdict(lambda: collections.defaultdict(set))  # type->name->files
idtypes=collections.defaultdict(dict) # layout -> id -> type
fmt=set()
for p in files:
    s=open(p,encoding='utf-8',errors='replace').read()
    imports={}
    for m in re.finditer(r'^import\s+([\w.]+?)(?:;|\s*$)',s,re.M):
        imports[m.group(1).split('.')[-1]]=m.group(1)
    pkg=re.search(r'^package\s+([\w.]+)',s,re.M).group(1)
    for m in re.finditer(r'\bR\.(\w+)\.(\w+)',s):
        uses[m.group(1)][m.group(2)].add(p)
    for m in re.finditer(r'kotlinx\.android\.synthetic\.main\.(\w+)',s):
        uses['layout'][m.group(1)].add(p)
    for m in re.finditer(r'(?:String\.format\(\s*getString\(|getString\(|getResources\(\)\.getString\(|resources\.getString\()R\.string\.(\w+)\s*(,|\))',s):
        if m.group(2)==',' or 'format' in m.group(0): fmt.add(m.group(1))
    for m in re.finditer(r'String\.format\([^;]*?R\.string\.(\w+)',s): fmt.add(m.group(1))
    lays=[(m.start(),m.group(1)) for m in re.finditer(r'R\.layout\.(\w+)',s)]
    def layout_at(pos):
        best=None
        for q,l in lays:
            if q<=pos: best=l
        if best is None and lays: best=lays[0][1]
        return best
    def resolve(t):
        t=t.split('<')[0].strip()
        base=t.split('.')[0]
        if t=='ViewGroup': return 'FrameLayout'
        if t=='AbsListView': return 'ListView'
        if t in WIDGETS: return t
        if t in SUPPORT: return SUPPORT[t]
        if '.' in t and t[0].islower(): return t
        if base in imports:
            full=imports[base]+t[len(base):]
            if full.startswith('android.widget.') or full.startswith('android.view.') or full.startswith('android.webkit.'):
                return full.split('.')[-1] if full.split('.')[-1] in WIDGETS else full
            if '.' in t[len(base):]: return 'View'  # nested class
            return full
        # same package class?
        cand=os.path.join(SRC,pkg.replace('.','/'),t+'.java')
        if os.path.exists(cand) or os.path.exists(cand[:-5]+'.kt'): return pkg+'.'+t
        return 'View'
    for m in re.finditer(r'\(\s*([\w.<>]+)\s*\)\s*(?:[\w.()]+\.)?findViewById\(\s*R\.id\.(\w+)\s*\)',s):
        l=layout_at(m.start()); 
        if l: idtypes[l][m.group(2)]=resolve(m.group(1))
    for m in re.finditer(r'findViewById<([\w.]+)>\(\s*R\.id\.(\w+)\s*\)',s):
        l=layout_at(m.start());
        if l: idtypes[l][m.group(2)]=resolve(m.group(1))
    for m in re.finditer(r'findViewById<[\w.]+>\(\s*R\.id\.(\w+)\s*\)\s*as\??\s*([\w.]+)',s):
        l=layout_at(m.start());
        if l: idtypes[l][m.group(1)]=resolve(m.group(2))
    for m in re.finditer(r'findViewById\(\s*R\.id\.(\w+)\s*\)\s*as\??\s*([\w.]+)',s):
        l=layout_at(m.start());
        if l: idtypes[l][m.group(1)]=resolve(m.group(2))
    if p.endswith('.kt'):
        decls={m.group(1):m.group(2) for m in re.finditer(r'(?:var|val)\s+(\w+)\s*:\s*([\w.]+)\??',s)}
        for m in re.finditer(r'(?:(?:var|val)\s+)?(\w+)\s*(?::\s*([\w.]+)\??)?\s*=\s*[\w?.!()]*?findViewById\(\s*R\.id\.(\w+)\s*\)',s):
            t=m.group(2) or decls.get(m.group(1))
            l=layout_at(m.start())
            if l and t and m.group(3) not in idtypes[l]: idtypes[l][m.group(3)]=resolve(t)
    for m in re.finditer(r'R\.id\.(\w+)',s):
        l=layout_at(m.start())
        if l and m.group(1) not in idtypes[l]:
            # only plain lookups without cast go as View
            pre=s[max(0,m.start()-40):m.start()]
            if 'findViewById' in pre: idtypes[l][m.group(1)]='View'
import json
json.dump({'uses':{t:{n:sorted(v) for n,v in d.items()} for t,d in uses.items()},'idtypes':idtypes,'fmt':sorted(fmt),'defined':{k:sorted(v) for k,v in defined.items()}},open('target/screens-uses.json','w'),indent=0)

import json, os, hashlib, re, html
ROOT='src/main/res'
d=json.load(open('target/screens-uses.json'))
uses=d['uses']; idtypes=d['idtypes']; fmt=set(d['fmt']); defined={k:set(v) for k,v in d['defined'].items()}
HAND={}  # hand-written strings
if os.path.exists('tools/screens_strings.json'): HAND=json.load(open('tools/screens_strings.json'))
import re as _re
RIDS=set()
for f in ['src/main/java/com/talrinor/payment/quanotor/R.java','src/main/java/com/quanotor/payment/generalflow/R.java','src/main/java/com/jd/toplife/bottombar/R.java']:
    cur=None
    for line in open(f):
        m=_re.search(r'class (\w+)\s*\{',line)
        if m: cur=m.group(1); continue
        m=_re.search(r'int (\w+)\s*=',line)
        if m and cur=='id': RIDS.add(m.group(1))
MARK='<!-- generated for screens: placeholder; its code looks up the ids below -->'
def col(name):
    n=name.lower()
    if 'transparent' in n or 'tran' in n and '40' in n: return '#66000000' if '40' in n else '#00000000'
    if 'white' in n: return '#FFFFFFFF'
    if 'gold' in n or 'yellow' in n: return '#FFC8A063'
    if 'red' in n: return '#FFD0342C'
    if 'silver' in n: return '#FFB0B0B0'
    if 'gray' in n or 'grey' in n or 'dddddd' in n: return '#FF999999'
    if 'black' in n:
        return '#80000000' if '50' in n else ('#4D000000' if '30' in n else ('#A6000000' if '65' in n else '#FF222222'))
    h=hashlib.md5(name.encode()).hexdigest()
    return '#FF%02X%02X%02X'%(0x40+int(h[0:2],16)//3,0x40+int(h[2:4],16)//3,0x40+int(h[4:6],16)//3)
def fill(name):
    h=hashlib.md5(name.encode()).hexdigest()
    return '#FF%02X%02X%02X'%(0x60+int(h[0:2],16)//2,0x60+int(h[2:4],16)//2,0x60+int(h[4:6],16)//2)
def esc(s): return s.replace('&','&amp;').replace('<','&lt;').replace("'","\\'").replace('"','\\"')
os.makedirs(ROOT+'/values',exist_ok=True)
# values
out=['<?xml version="1.0" encoding="utf-8"?>','<resources>']
for n in sorted(set(uses.get('string',{}))|set(HAND)):
    if n in defined.get('string',()): continue
    v=HAND.get(n) or n.replace('_',' ')
    if n in fmt and '%' not in v: v+=' %s'
    out.append('  <string name="%s">%s</string>'%(n,esc(v)))
out.append('</resources>')
open(ROOT+'/values/strings_screens.xml','w').write('\n'.join(out)+'\n')
out=['<?xml version="1.0" encoding="utf-8"?>','<resources>']
for n in sorted(uses.get('color',{})):
    if n not in defined.get('color',()): out.append('  <color name="%s">%s</color>'%(n,col(n)))
for n,v in [('main_tab_text','#FF222222'),('main_tab_bar','#FFF7F7F7'),('main_no_signal_bg','#CCD0342C')]:
    out.append('  <color name="%s">%s</color>'%(n,v))
for n in sorted(uses.get('dimen',{})):
    if n not in defined.get('dimen',()): out.append('  <dimen name="%s">12dp</dimen>'%n)
for n in sorted(uses.get('array',{})):
    if n not in defined.get('array',()):
        out.append('  <string-array name="%s"><item>%s 1</item><item>%s 2</item></string-array>'%(n,n,n))
for n in sorted(uses.get('style',{})):
    if n in defined.get('style',()): continue
    low=n.lower()
    if 'anim' in low:
        out.append('  <style name="%s" parent="@android:style/Animation"/>'%n)
    elif 'dialog' in low or low in('alert',):
        out.append('  <style name="%s" parent="@android:style/Theme.Dialog"><item name="android:windowNoTitle">true</item></style>'%n)
    else:
        out.append('  <style name="%s"/>'%n)
out.append('</resources>')
open(ROOT+'/values/values_screens.xml','w').write('\n'.join(out)+'\n')
# drawables
os.makedirs(ROOT+'/drawable',exist_ok=True)
for n in sorted(uses.get('drawable',{})):
    p=ROOT+'/drawable/%s.xml'%n
    if n in defined.get('drawable',()) and not os.path.exists(p): continue
    if os.path.exists(p) and 'generated for screens' not in open(p).read(300): continue
    open(p,'w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- generated for screens: placeholder art -->\n<shape xmlns:android="http://schemas.android.com/apk/res/android" android:shape="rectangle">\n  <solid android:color="%s"/>\n  <size android:width="24dp" android:height="24dp"/>\n</shape>\n'%fill(n))
os.makedirs(ROOT+'/anim',exist_ok=True)
for n in sorted(uses.get('anim',{})):
    p=ROOT+'/anim/%s.xml'%n
    if n in defined.get('anim',()) and not os.path.exists(p): continue
    if 'slide' in n or 'line' in n:
        body='<translate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromXDelta="%s" android:toXDelta="0" android:fromYDelta="%s" android:toYDelta="0"/>'%(('100%','0') if 'left' in n or 'slide' in n else ('0','-100%'))
    elif 'loading' in n:
        body='<rotate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="1000" android:fromDegrees="0" android:toDegrees="360" android:pivotX="50%" android:pivotY="50%" android:repeatCount="-1"/>'
    else:
        body='<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" android:fromAlpha="0" android:toAlpha="1"/>'
    open(p,'w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- generated for screens -->\n'+body+'\n')
os.makedirs(ROOT+'/raw',exist_ok=True)
for n in uses.get('raw',{}):
    p=ROOT+'/raw/%s.txt'%n
    if not os.path.exists(ROOT+'/raw/%s.png'%n):
        pass
# layouts
os.makedirs(ROOT+'/layout',exist_ok=True)
inlayout=set()
TEXTY=('TextView','EditText','Button','CheckBox','RadioButton','CheckedTextView')
for n in sorted(uses.get('layout',{})):
    p=ROOT+'/layout/%s.xml'%n
    if n in defined.get('layout',()) and not os.path.exists(p): continue
    if os.path.exists(p) and 'generated for screens' not in open(p).read(300): continue
    ids=idtypes.get(n,{})
    lines=['<?xml version="1.0" encoding="utf-8"?>',MARK,'<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"','    android:layout_width="match_parent" android:layout_height="match_parent" android:orientation="vertical">']
    for i,t in sorted(ids.items()):
        inlayout.add(i)
        extra=''
        tt=t.split('.')[-1]
        if tt in TEXTY: extra=' android:text="%s"'%i.replace('_',' ')
        lines.append('  <%s android:id="@+id/%s" android:layout_width="match_parent" android:layout_height="wrap_content"%s/>'%(t,i,extra))
    lines.append('</LinearLayout>')
    open(p,'w').write('\n'.join(lines)+'\n')
out=['<?xml version="1.0" encoding="utf-8"?>','<resources>']
for n in sorted(uses.get('id',{})):
    if (n in RIDS and n not in defined.get('id_values',())) or (n not in inlayout and n not in defined.get('id',())): out.append('  <item type="id" name="%s"/>'%n)
out.append('</resources>')
open(ROOT+'/values/ids_screens.xml','w').write('\n'.join(out)+'\n')

