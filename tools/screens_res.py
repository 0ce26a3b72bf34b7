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
# every source that looks views up in the app's layouts (adapters, widgets and stubs too), the payment
# packages (their own R) and the Kotlin runtime's copies aside
ROOT_RES='src/main/res'
ALL=[]
for base in (SRC,'stubs'):
    for dp,_,fs in os.walk(base):
        rel=os.path.relpath(dp,base)
        if rel.startswith(('com/talrinor','com/quanotor','kotlin')): continue
        ALL+=[os.path.join(dp,f) for f in fs if f.endswith(('.java','.kt'))]
# ids that the code names by number (findViewById(2131820994)): the name whose id public_xml.py pins to it
NUMERIC={'2131820994':'navigation_back_btn'}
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
# the class hierarchy: android's widgets that the code casts to, and the classes of the app and of stubs/
PARENT={'Button':'TextView','EditText':'TextView','CheckBox':'Button','RadioButton':'Button','CheckedTextView':'TextView',
    'AutoCompleteTextView':'EditText','ImageButton':'ImageView','Switch':'Button','ToggleButton':'Button',
    'ListView':'View','GridView':'View','ExpandableListView':'ListView','RadioGroup':'LinearLayout','TableLayout':'LinearLayout',
    'android.support.v7.widget.RecyclerView':'ViewGroup','android.support.v4.view.ViewPager':'ViewGroup',
    'LinearLayout':'ViewGroup','RelativeLayout':'ViewGroup','FrameLayout':'ViewGroup','ScrollView':'FrameLayout','HorizontalScrollView':'FrameLayout',
    'android.support.v4.widget.NestedScrollView':'FrameLayout','ViewGroup':'View'}
CLASSES={}
for p in ALL:
    s=open(p,encoding='utf-8',errors='replace').read()
    pkg=re.search(r'^package\s+([\w.]+)',s,re.M)
    pkg=pkg.group(1) if pkg else ''
    imports={m.group(1).split('.')[-1]:m.group(1) for m in re.finditer(r'^import\s+([\w.]+?)(?:;|\s*$)',s,re.M)}
    for m in re.finditer(r'\bclass\s+(\w+)(?:<[^>{]*>)?\s*(?:extends\s+([\w.]+)|(?:\([^)]*\))?\s*:\s*([\w.]+))',s):
        sup=m.group(2) or m.group(3)
        sup=imports.get(sup.split('.')[0],sup)
        if sup.startswith(('android.widget.','android.view.')): sup=sup.split('.')[-1]
        elif '.' not in sup:
            sup=pkg+'.'+sup if os.path.exists(os.path.join(SRC,pkg.replace('.','/'),sup+'.java')) or os.path.exists(os.path.join(SRC,pkg.replace('.','/'),sup+'.kt')) else sup
        CLASSES[pkg+'.'+m.group(1)]=p
        PARENT.setdefault(pkg+'.'+m.group(1),sup)
def ancestors(t):
    seen=[]
    while t and t not in seen:
        seen.append(t); t=PARENT.get(t)
    return seen
def merge(a,b):
    """The more derived of two view types (a when they are not in one line)."""
    if a is None or b is None: return a or b
    if a in (None,'View'): return b
    if b in (None,'View'): return a
    if a in ancestors(b): return b
    return a
uses=collections.defaultdict(lambda: collections.defaultdict(set))  # type->name->files
idtypes=collections.defaultdict(dict) # layout -> id -> type
texts=collections.defaultdict(dict)   # layout -> id -> what the code sets as its text ('' when computed)
containers=collections.defaultdict(set) # layout -> ids that fragments are added to
clicks=collections.defaultdict(set) # layout -> ids whose clicks go to the screen's onClick through the layout
tapped=collections.defaultdict(set) # layout -> ids that the code hands a click listener
filled=collections.defaultdict(set) # layout -> ids that the code adds views to or empties
SCREENS=set() # layouts that are a whole window's content: an activity's, a dialog's, a fragment's root
fmt=set()
MINE=set(files)
BASE_METHODS={}  # name -> [(id,type)] of BaseActivity's own lookups, given to the screens that call them
def analyse(p, base=None):
    s=open(p,encoding='utf-8',errors='replace').read()
    kt=p.endswith('.kt')
    imports={}
    for m in re.finditer(r'^import\s+([\w.]+?)(?:;|\s*$)',s,re.M):
        imports[m.group(1).split('.')[-1]]=m.group(1)
    pm=re.search(r'^package\s+([\w.]+)',s,re.M); pkg=pm.group(1) if pm else ''
    if p in MINE:
        for m in re.finditer(r'\bR\.(\w+)\.(\w+)',s):
            uses[m.group(1)][m.group(2)].add(p)
        for m in re.finditer(r'kotlinx\.android\.synthetic\.main\.(\w+)',s):
            uses['layout'][m.group(1)].add(p)
        for m in re.finditer(r'(?:String\.format\(\s*getString\(|getString\(|getResources\(\)\.getString\(|resources\.getString\()R\.string\.(\w+)\s*(,|\))',s):
            if m.group(2)==',' or m.group(0).startswith('String.format'): fmt.add(m.group(1))
        for m in re.finditer(r'String\.format\([^;]*?R\.string\.(\w+)',s): fmt.add(m.group(1))
    def resolve(t):
        t=t.split('<')[0].strip().rstrip('?')
        base_=t.split('.')[0]
        if t=='ViewGroup': return 'ViewGroup'
        if t=='AbsListView': return 'ListView'
        if t in WIDGETS: return t
        if t in SUPPORT: return SUPPORT[t]
        if '.' in t and t[0].islower(): return t
        if base_ in imports:
            full=imports[base_]+t[len(base_):]
            if full.startswith(('android.widget.','android.view.','android.webkit.')):
                return full.split('.')[-1] if full.split('.')[-1] in WIDGETS else full
            if '.' in t[len(base_):]: return 'View'  # nested class
            return full
        if pkg+'.'+t in CLASSES: return pkg+'.'+t
        return 'View'
    # where each layout goes: (position, variable, layout); 'this' for the screen's own content
    binds=[]
    for m in re.finditer(r'(?:(?<![\w.])|this\.|super\.)setContentView\(\s*R\.layout\.(\w+)',s): binds.append((m.start(),'this',m.group(1)))
    # a dialog's or window's own content: dialogWin.setContentView(R.layout.x), getWindow().setContentView(...)
    for m in re.finditer(r'([A-Za-z_]\w*)(?:\(\))?\s*\.\s*setContentView\(\s*R\.layout\.(\w+)',s):
        if m.group(1) not in ('this','super'): binds.append((m.start(),m.group(1),m.group(2)))
    for m in re.finditer(r'(?:super|this)\(\s*[^;]*?R\.layout\.(\w+)',s): binds.append((m.start(),'this',m.group(1)))
    for m in re.finditer(r'(?:getLayoutId|layoutId|getContentViewId|getLayoutResId)\s*\(\)\s*(?::\s*Int\s*)?(?:\{\s*return\s+|=\s*)R\.layout\.(\w+)',s): binds.append((m.start(),'this',m.group(1)))
    for m in re.finditer(r'([A-Za-z_][\w.]*)\s*=\s*[^;=\n]*?(?:inflate|setContentView)\([^;]*?R\.layout\.(\w+)',s):
        binds.append((m.start(),m.group(1).split('.')[-1],m.group(2)))
    for m in re.finditer(r'return\s+[^;\n]*?inflate\([^;]*?R\.layout\.(\w+)',s): binds.append((m.start(),'root',m.group(1)))
    for m in re.finditer(r'inflate\([^;]*?R\.layout\.(\w+)\s*,\s*this\b',s): binds.append((m.start(),'this',m.group(1)))
    inflated=sorted(set((q,l) for q,v,l in binds if v!='this')|set((m.start(),m.group(1)) for m in re.finditer(r'inflate\([^;]*?R\.layout\.(\w+)',s)))
    lays=[(m.start(),m.group(1)) for m in re.finditer(r'R\.layout\.(\w+)',s)]
    def nearest(pos, among):
        if not among: return None
        before=[x for x in among if x[0]<=pos]
        return (before[-1] if before else min(among,key=lambda x:abs(x[0]-pos)))[1]
    def layout_for(recv,pos):
        recv=(recv or 'this').replace('()','').replace(' ','')
        own=[(q,l) for q,v,l in binds if v==recv]
        if own and recv!='this': return nearest(pos,own)
        if recv in ('getView','view','itemView','getContentView','getCustomView','root','mView','rootView','contentView','convertView','v','it'):
            own=[(q,l) for q,v,l in binds if v==recv]
            return nearest(pos,own) or nearest(pos,[(q,l) for q,v,l in binds if v=='root']) or nearest(pos,inflated) or nearest(pos,lays)
        if recv in ('this','getWindow','window','getActivity','activity','mActivity','requireActivity'):
            if base: return base
            own=[(q,l) for q,v,l in binds if v=='this']
            return nearest(pos,own) or (None if recv!='this' else nearest(pos,[(q,l) for q,v,l in binds if v=='root'] or inflated or lays))
        own=[(q,l) for q,v,l in binds if v==recv]
        return nearest(pos,own) or nearest(pos,inflated) or nearest(pos,lays)
    # declared types of fields and locals (Java: "Type name;", Kotlin: "name: Type")
    decls={}
    if kt:
        for m in re.finditer(r'(?:var|val)\s+(\w+)\s*:\s*([\w.]+)\??',s): decls[m.group(1)]=m.group(2)
    else:
        for m in re.finditer(r'(?<![\w.])([A-Z][\w.]*)(?:<[^<>;()]*>)?\s+(\w+)\s*(?=[;=,)])',s): decls.setdefault(m.group(2),m.group(1))
        for m in re.finditer(r'(?<![\w.])([A-Z][\w.]*)(?:<[^<>;()]*>)?\s+(\w+(?:\s*,\s*\w+)+)\s*;',s):
            for n in m.group(2).split(','): decls.setdefault(n.strip(),m.group(1))
    found=[]  # (layout,id,type,var)
    RECV=r'(?:((?:this\.)?[A-Za-z_]\w*(?:\(\))?)\s*[!?]?\.\s*)?'
    IDARG=r'\(\s*(?:R\.id\.(\w+)|(\d{9,}))\s*\)'
    for m in re.finditer(RECV+r'findViewById(?:<([\w.]+)>)?'+IDARG,s):
        recv=m.group(1); idn=m.group(3) or NUMERIC.get(m.group(4))
        if not idn: continue
        if recv and recv.startswith('this.'): recv='this'
        pre=s[max(0,m.start()-120):m.start()]
        t=None
        c=re.search(r'\(\s*([\w.<>]+)\s*\)\s*(?:[\w.()]*\.)?$',pre)
        post=s[m.end():m.end()+60]
        # a cast of a call on the view found ((T) v.findViewById(..).getLayoutParams()) is not the view's
        if c and c.group(1)[0].isupper() and not re.match(r'\s*[!?]?\.',post): t=c.group(1)
        if m.group(2): t=m.group(2)
        a=re.match(r'\s*as\??\s*([\w.]+)',post)
        if a: t=a.group(1)
        var=None
        chained=re.match(r'\s*[!?]?\.',post)
        v=None if chained else re.search(r'(?:^|[\s(,])((?:\w+\.)?\w+)\s*(?::\s*([\w.]+)\??\s*)?=\s*(?:\([\w.<>]+\)\s*)?$',pre)
        if v:
            var=v.group(1).split('.')[-1]
            if not t: t=v.group(2) or decls.get(var)
            vt=re.search(r'([A-Z][\w.]*)(?:<[^<>]*>)?\s+'+re.escape(var)+r'\s*=\s*(?:\([\w.<>]+\)\s*)?$',pre)
            if vt and not t: t=vt.group(1)
        lz=re.search(r'(?:val|var)\s+(\w+)\s*(?::\s*([\w.]+)\??\s*)?by\s+lazy\s*\{\s*$',pre)
        if lz: var=lz.group(1); t=t or lz.group(2)
        l=layout_for(recv,m.start())
        if l: found.append((l,idn,resolve(t) if t else 'View',var,m.start()))
        # a text given at once: ((TextView) findViewById(R.id.x)).setText(...) / findViewById<TextView>(R.id.x).text = ...
        direct=re.match(r'\s*\)?\s*[!?]?\.\s*(?:setText\(\s*|text\s*=\s*)(?:(R\.string\.\w+)|("(?:[^"\\]|\\.)*")\s*[),;\n]|(\S))',post)
        if l and direct and not texts[l].get(idn):
            texts[l][idn]=direct.group(1) and '@string/'+direct.group(1)[9:] or direct.group(2) and direct.group(2)[1:-1] or ''
    if base is None and re.search(r'\bclass\s+\w+[^{]*\b(?:extends\s+BaseActivity|:\s*BaseActivity\(\))',s):
        l=layout_for('this',len(s))
        for name,(ids,sets) in BASE_METHODS.items():
            if l and not name.startswith('on') and re.search(r'(?<![\w.])'+name+r'\s*\(',s):
                for idn,t in ids:
                    found.append((l,idn,t,None,-1))
                    if sets: texts[l][idn]=''
    # the title bar's views keep the types that BaseActivity gives them wherever they are
    for i,(l,idn,t,var,pos) in enumerate(found):
        if idn in BASE_TYPES: found[i]=(l,idn,merge(t,BASE_TYPES[idn]),var,pos)
    for l,idn,t,var,pos in found:
        idtypes[l][idn]=merge(idtypes[l].get(idn),t)
        # the text the code gives the view: a literal or a string resource, '' when it computes it
        if var:
            sets=list(re.finditer(r'(?<!\w)'+re.escape(var)+r'\s*[!?]?\.\s*(?:setText\(\s*|text\s*=\s*)(?:(R\.string\.\w+)|("(?:[^"\\]|\\.)*")\s*[),;\n]|(\S))',s))
            # the texts given after the lookup first (a name such as "del" may stand for other views elsewhere)
            for sm in [x for x in sets if x.start()>pos]+[x for x in sets if x.start()<=pos]:
                old=texts[l].get(idn)
                val=sm.group(1) and '@string/'+sm.group(1)[9:] or sm.group(2) and sm.group(2)[1:-1] or ''
                if old is None or (old=='' and val): texts[l][idn]=val
            # or a helper of the app that sets it: SessionUtils.setText(view, ...), PriceUtils.setPriceText(view, ...)
            if texts[l].get(idn) is None and re.search(r'\b[A-Z]\w*\.set\w*\(\s*(?:\w+\.)?'+re.escape(var)+r'\s*,',s): texts[l][idn]=''
    # the whole window's content: setContentView of the screen or a dialog, a fragment's onCreateView
    for m in re.finditer(r'(?:(?<![\w.])|this\.|super\.|\w+(?:\(\))?\.)setContentView\(\s*R\.layout\.(\w+)',s): SCREENS.add(m.group(1))
    for m in re.finditer(r'(?:getLayoutId|layoutId|getContentViewId|getLayoutResId)\s*\(\)\s*(?::\s*Int\s*)?(?:\{\s*return\s+|=\s*)R\.layout\.(\w+)',s): SCREENS.add(m.group(1))
    if re.search(r'\bclass\s+\w+[^{]*?(?:extends\s+|:\s*)[\w.]*Fragment\b',s):
        for m in re.finditer(r'\bonCreateView\s*\((.*?)(?=\n    (?:public|protected|private|override|fun)\b|\Z)',s,re.S):
            SCREENS.update(re.findall(r'inflate\([^;]*?R\.layout\.(\w+)',m.group(1)))
    for l,idn,t,var,pos in found:
        names=[re.escape(var)] if var else []
        names.append(r'(?<=[\s(.])findViewById(?:<[\w.]+>)?\(\s*R\.id\.'+idn+r'\s*\)\s*\)?')
        for nm in names:
            if re.search(r'(?<![\w.])'+nm+r'\s*[!?]?\.\s*setOn(?:Click|Touch)Listener',s): tapped[l].add(idn)
            if re.search(r'(?<![\w.])'+nm+r'\s*[!?]?\.\s*(?:addView|removeAllViews)\b',s): filled[l].add(idn)
    # views that the screen's onClick(View) handles and no code hands a listener: android:onClick="onClick"
    oc=re.search(r'public\s+void\s+onClick\s*\(\s*(?:final\s+)?View\s+\w+\s*\)\s*\{(.*?)\n    \}',s,re.S)
    if base is None and oc and re.search(r'\bclass\s+\w+[^{]*?(?:extends\s+|:\s*)\w*Activity\b',s):
        l=layout_for('this',oc.start())
        for idn in re.findall(r'(?:case\s+|==\s*)R\.id\.(\w+)',oc.group(1)):
            vs=[v for (ll,i,t,v,q) in found if i==idn and v]
            direct=re.search(r'findViewById\(\s*R\.id\.'+idn+r'\s*\)\s*\)?\s*\.\s*setOnClickListener',s)
            if l and idn not in idtypes[l] and 'generated for screens' in (open(ROOT_RES+'/layout/'+l+'.xml').read(300) if os.path.exists(ROOT_RES+'/layout/'+l+'.xml') else 'generated for screens'):
                # a view that only the click handler names: of the kind its name tells
                idtypes[l][idn]='Button' if 'btn' in idn.split('_') else 'TextView' if 'tv' in idn.split('_') else 'ImageView' if set(idn.split('_'))&{'iv','img'} else 'View'
            if l and idn in idtypes[l] and not direct and not any(re.search(r'(?<!\w)'+re.escape(v)+r'\s*[!?]?\.\s*setOnClickListener',s) for v in vs):
                clicks[l].add(idn)
    for m in re.finditer(r'\.(?:add|replace)\(\s*R\.id\.(\w+)\s*,',s):
        l=layout_for('this',m.start()) if base is None else base
        if l: containers[l].add(m.group(1))
# BaseActivity's methods and the views each looks up on the screen
bs=open(os.path.join(SRC,'com/jd/toplife/base/BaseActivity.java'),encoding='utf-8').read()
for m in re.finditer(r'\n    (?:public|protected)\s+[\w<>]+\s+(\w+)\s*\([^)]*\)\s*\{(.*?)\n    \}',bs,re.S):
    ids=[(x.group(2),x.group(1)) for x in re.finditer(r'\((\w+)\)\s*findViewById\(R\.id\.(\w+)\)',m.group(2))]
    if ids: BASE_METHODS[m.group(1)]=([(i,t if t in WIDGETS else 'View') for i,t in ids],'setText' in m.group(2))
BASE_TYPES={i:t for ids,_ in BASE_METHODS.values() for i,t in ids}
for p in ALL: analyse(p)
import json
json.dump({'uses':{t:{n:sorted(v) for n,v in d.items()} for t,d in uses.items()},'idtypes':idtypes,'tapped':{k:sorted(v) for k,v in tapped.items()},'filled':{k:sorted(v) for k,v in filled.items()},'screens':sorted(SCREENS),'texts':texts,'containers':{k:sorted(v) for k,v in containers.items()},'clicks':{k:sorted(v) for k,v in clicks.items()},'fmt':sorted(fmt),'defined':{k:sorted(v) for k,v in defined.items()}},open('target/screens-uses.json','w'),indent=0)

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
RIDS|=set(NUMERIC.values())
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
for n in sorted(set(uses.get('string',{}))|set(k for k in HAND if not k.startswith('@id/'))):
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
texts=d['texts']; containers=d['containers']; clicks=d['clicks']
GENERIC=set('tv btn bt text txt iv img ll rl lv layout view et edit label button id image icon the ly lay fl'.split())
def screen_strings(layout):
    users=set(uses.get('layout',{}).get(layout,()))
    return sorted(n for n,fs in uses.get('string',{}).items() if users & set(fs))
def word(layout,i):
    """A short word for a label that no code sets: a hand text, else the screen's own string whose name
    holds every word of the id, else the id's own words."""
    if '@id/'+i in HAND: return esc(HAND['@id/'+i])
    sig=[w for w in i.split('_') if w.lower() not in GENERIC and not w.isdigit()]
    for n in screen_strings(layout):
        if sig and all(w in n.split('_') for w in sig) and n not in fmt: return '@string/'+n
    return ' '.join(sig).capitalize() or i
def texty(t):
    return any(a.split('.')[-1] in TEXTY for a in ancestors(t))
WMARK='<!-- widgets: placeholder'
tapped=d['tapped']; filled=d['filled']; SCREENS=set(d['screens'])
# lists that measure all their rows (an expanded list inside a scrolling page) and pagers as tall as their page
EXPANDS={c for c,f in CLASSES.items() if re.search(r'Integer\.MAX_VALUE\s*>>\s*2|WrapContent',open(f,encoding='utf-8',errors='replace').read())}
SCROLL=('ListView','GridView','android.support.v7.widget.RecyclerView','android.support.v4.view.ViewPager','WebView','ScrollView',
    'android.support.v4.widget.NestedScrollView','android.support.v4.widget.SwipeRefreshLayout')
def simple(t): return t.split('.')[-1]
def kind(t,i,n):
    """What a view is on the screen: 'scroll' (a list, pager, web view or pull-to-refresh frame: it takes the height
    left), 'banner' (a picture pager: a fixed height), 'bar' (a title or tab bar: the bar's height), 'image', 'drawn'
    (a view that draws itself: a fixed height), 'plain' (a bare View), 'group' or 'other' (its content's size)."""
    anc=ancestors(t); sn=simple(t)
    if i in containers.get(n,()): return 'scroll'
    if t in EXPANDS or any(a in EXPANDS for a in anc): return 'other'
    if any(a in SCROLL for a in anc) or re.search(r'Ptr|PullToRefresh|Refresh',sn):
        return 'banner' if re.search(r'banner|cycle|roll',i+sn,re.I) and n not in SCREENS else 'scroll'
    if re.search(r'Pager|Cycle',sn): return 'banner'
    if re.search(r'Title|TabStrip|(?<!Progress)(?<!Seek)(?<!Rating)Bar$',sn): return 'bar'
    if any(simple(a)=='ImageView' for a in anc): return 'image'
    if t=='View': return 'plain'
    if any(simple(a) in ('ViewGroup','LinearLayout','RelativeLayout','FrameLayout') for a in anc): return 'group'
    if anc[-1]=='View' and not any(a in WIDGETS and a!='View' for a in anc): return 'drawn'
    return 'other'
def write_layout(n,p,floor=None,head=None):
    ids=dict(idtypes.get(n,{}))
    for i,t in (floor or {}).items(): ids[i]=merge(t,ids.get(i))
    for c in containers.get(n,()):
        ids[c]='FrameLayout' if ids.get(c,'View') in ('View','ViewGroup') else ids[c]
    screen=n in SCREENS and not head
    # a part (a row, a header, a dialog's body) is as high as its views: a row of match_parent fills a whole list
    lines=head or ['<?xml version="1.0" encoding="utf-8"?>',MARK,'<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"','    android:layout_width="match_parent" android:layout_height="%s" android:orientation="vertical">'%('match_parent' if screen else 'wrap_content')]
    kinds={i:kind(t,i,n) for i,t in ids.items()}
    taps=set(tapped.get(n,()))|set(clicks.get(n,()))
    # a tapped row that the code does not fill holds the views named after it (coupon_layout: coupon_*)
    rows={i for i in ids if i in taps and kinds[i] in ('group','plain') and i not in filled.get(n,()) and i not in containers.get(n,())}
    member={}
    for r in sorted(rows,key=len):
        pre=re.sub(r'_(layout|lay|ll|rl|rel|fl|layer|view|container|item|row|area)$','',r)+'_'
        for i in ids:
            if i!=r and i.startswith(pre) and i not in rows and kinds[i] not in ('scroll','bar','banner'): member[i]=r
    rows={r for r in rows if kinds[r]=='group' or r in member.values()}
    # the screen's title bar (BaseActivity's ids, the common back button): one bar, its title the width left
    titlebar=[i for i in ids if screen and re.match(r'(navigation_\w+|ib_back_common_btn)$',i)]
    def view(i,t,pad,inrow=False):
        inlayout.add(i)
        k=kinds[i]; extra=''
        tag='FrameLayout' if t=='ViewGroup' else t
        if k=='plain' and i in taps and i not in rows: tag='TextView'  # a tapped View with no word of its own gets one
        if texty(tag):
            given=texts.get(n,{}).get(i)
            text=(word(n,i) if not any(a.split('.')[-1]=='EditText' for a in ancestors(tag)) else '') if given is None else given if given.startswith('@string/') else esc(given)
            if text: extra=' android:text="%s"'%text
        if i in clicks.get(n,()): extra+=' android:onClick="onClick"'
        w,h='match_parent','wrap_content'
        if k=='image': w=h='48dp'
        elif k=='plain' and tag=='View': h='1dp' if re.search(r'line|divider|split|space|sep|cut',i) else '8dp'
        elif k in ('bar','drawn'): h='48dp'
        elif k=='banner': h='160dp'
        elif k=='scroll': h='0dp" android:layout_weight="1' if screen and not inrow else '240dp'
        if i in titlebar:
            w,h=('48dp','48dp') if k in ('image','plain') else ('0dp" android:layout_weight="1','wrap_content') if i=='navigation_title_tv' else ('wrap_content','wrap_content')
            if tag=='View': tag='ImageView'
        if i in rows:
            inner=[x for x in sorted(ids) if member.get(x)==i]
            out=[]
            if not any(texty(ids[x]) for x in inner): out.append(pad+'  <TextView android:layout_width="match_parent" android:layout_height="wrap_content" android:text="%s"/>'%word(n,i))
            for x in inner: out+=view(x,ids[x],pad+'  ',True)
            if tag=='View': tag='LinearLayout'
            if simple(tag) not in ('LinearLayout',) and not any(simple(a)=='LinearLayout' for a in ancestors(tag)):
                out=[pad+'  <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">']+['  '+o for o in out]+[pad+'  </LinearLayout>']
            return [pad+'<%s android:id="@+id/%s" android:layout_width="%s" android:layout_height="%s"%s%s>'%(tag,i,w,h,' android:orientation="vertical"' if simple(tag)=='LinearLayout' else '',extra)]+out+[pad+'</%s>'%tag]
        # a LinearLayout that the code fills stacks its views (the horizontal default squeezes them to nothing)
        if simple(tag)=='LinearLayout': extra=' android:orientation="vertical"'+extra
        return [pad+'<%s android:id="@+id/%s" android:layout_width="%s" android:layout_height="%s"%s/>'%(tag,i,w,h,extra)]
    top=[i for i in sorted(ids) if i not in member and i not in titlebar]
    if titlebar:
        lines.append('  <LinearLayout android:layout_width="match_parent" android:layout_height="48dp" android:orientation="horizontal" android:gravity="center_vertical">')
        for i in sorted(titlebar,key=lambda i:('back' not in i,'right' in i,i)): lines+=view(i,ids[i],'    ')
        lines.append('  </LinearLayout>')
    if not screen:
        for i in top: lines+=view(i,ids[i],'  ')
    else:
        # a bar on top, the list, pager or web view the height left; a screen without one scrolls
        bars=[i for i in top if kinds[i]=='bar']; scrolls=[i for i in top if kinds[i]=='scroll']
        rest=[i for i in top if i not in bars and i not in scrolls]
        for i in bars: lines+=view(i,ids[i],'  ')
        if rest and (not scrolls or len(rest)>8):
            lines.append('  <ScrollView android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1">')
            lines.append('    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">')
            for i in rest: lines+=view(i,ids[i],'      ',True)
            lines+=['    </LinearLayout>','  </ScrollView>']
        else:
            for i in rest: lines+=view(i,ids[i],'  ')
        for i in scrolls: lines+=view(i,ids[i],'  ')
    lines.append('</%s>'%re.match(r'<([\w.]+)',lines[2]).group(1))
    open(p,'w').write('\n'.join(lines)+'\n')
for n in sorted(uses.get('layout',{})):
    p=ROOT+'/layout/%s.xml'%n
    if n in defined.get('layout',()) and not os.path.exists(p): continue
    if os.path.exists(p) and 'generated for screens' not in open(p).read(300): continue
    write_layout(n,p)
# the widgets' placeholder layouts: the same, keeping the views they hold and their root
for f in sorted(os.listdir(ROOT+'/layout')):
    p=ROOT+'/layout/'+f; x=open(p).read()
    if WMARK not in x[:300]: continue
    root=re.search(r'\n(<[\w.]+ xmlns:android[^>]*?)/?>',x,re.S)
    head=x[:root.start()].split('\n')+[root.group(1).rstrip()+'>']
    head=[h for h in head if h]
    write_layout(f[:-4],p,{m.group(2):m.group(1) for m in re.finditer(r'<([\w.]+)\s[^>]*?android:id="@\+id/(\w+)"',x)},head)
# hand-written layouts: the ids their code looks up that they lack, or hold as another type (to mend by hand)
def layout_ids(n,seen=()):
    p=ROOT+'/layout/%s.xml'%n
    if not os.path.exists(p) or n in seen: return {}
    x=open(p).read()
    found={m.group(2):m.group(1) for m in re.finditer(r'<([\w.]+)\s[^>]*?android:id="@\+?id/(\w+)"',x)}
    for m in re.finditer(r'<include\s[^>]*layout="@layout/(\w+)"',x): found.update(layout_ids(m.group(1),seen+(n,)))
    return found
report=[]
for n in sorted(idtypes):
    p=ROOT+'/layout/%s.xml'%n
    if not os.path.exists(p) or 'generated for screens' in open(p).read(300): continue
    have=layout_ids(n)
    for i,t in sorted(idtypes[n].items()):
        tag=have.get(i)
        tag={'View':'View'}.get(tag,tag)
        if tag is None: report.append('%s: no view %s (%s)'%(n,i,t))
        elif t!='View' and t.split('.')[-1] not in [a.split('.')[-1] for a in ancestors(SUPPORT.get(tag,tag))]: report.append('%s: %s is %s, the code uses %s'%(n,i,tag,t))
open('target/screens-check.txt','w').write('\n'.join(report)+'\n')
print('hand-written layouts to mend: %d (target/screens-check.txt)'%len(report))
out=['<?xml version="1.0" encoding="utf-8"?>','<resources>']
for n in sorted(uses.get('id',{})):
    if (n in RIDS and n not in defined.get('id_values',())) or (n not in inlayout and n not in defined.get('id',())): out.append('  <item type="id" name="%s"/>'%n)
out.append('</resources>')
open(ROOT+'/values/ids_screens.xml','w').write('\n'.join(out)+'\n')

