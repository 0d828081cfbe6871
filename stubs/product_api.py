#!/usr/bin/env python3
"""Stand-in for the remote product API, which can't be had here: a small HTTP server that answers the
calls of ProductApiClient from a catalogue file, in the JSON envelope that Response reads.

Usage: product_api.py [catalogue file (default stubs/catalog.json)] [port (default: BASE_URL's in
etc/capillary/api/api.properties)]. Requests must carry the Authorization and X-CAP-API-AUTH-KEY
values of that file."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote_plus, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SETTINGS = os.path.join(HERE, '..', 'etc', 'capillary', 'api', 'api.properties')


def read_properties(path):
    props = {}
    with open(path) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#') and '=' in line:
                key, value = line.split('=', 1)
                props[key.strip()] = value.strip()
    return props


def parse_query(query):
    """Each value is a comma-separated list whose parts are decoded one by one, so an encoded comma
    stays inside its part. Empty parts (a list may start with a comma) are dropped."""
    params = {}
    for pair in query.split('&'):
        if pair:
            key, _, value = pair.partition('=')
            params[unquote_plus(key)] = [unquote_plus(v) for v in value.split(',') if v]
    return params


def select(rows, params, keys=('id', 'name', 'sku', 'pallette')):
    """Rows matching every non-empty list among the given keys."""
    for key in keys:
        if params.get(key):
            rows = [r for r in rows if str(r.get(key)) in params[key]]
    return rows


class Catalogue:
    def __init__(self, data):
        self.data = data
        self.brands = {b['id']: b for b in data['brands']}
        self.categories = {c['id']: c for c in data['categories']}
        self.values = {v['id']: (a, v) for a in data['attributes'] for v in a['values']}

    def by_id(self, kind, id):
        return next((r for r in self.data[kind] if r['id'] == id), None)

    def with_parent(self, row, table):
        out = {k: row[k] for k in ('id', 'name', 'label', 'description') if k in row}
        parent = table.get(row.get('parent_id'))
        if parent:
            out.update(parent_id=parent['id'], parent_name=parent['name'], parent_label=parent['label'])
        return out

    def chain(self, row, table):
        """Every parent above row, nearest first, each with its own parent."""
        parents = []
        while table.get(row.get('parent_id')):
            row = table[row['parent_id']]
            parents.append(self.with_parent(row, table))
        return parents

    def attribute(self, attr, values=None):
        out = {k: attr[k] for k in ('id', 'name', 'label', 'default_value') if k in attr}
        values = attr['values'] if values is None else values
        out['possible_values'] = {'value': values}
        return out

    def attribute_values(self, params):
        attrs = select(self.data['attributes'], {'id': params.get('attribute_id'),
                                                 'name': params.get('attribute_name')})
        out = []
        for attr in attrs:
            values = select(attr['values'], params, ('id', 'name'))
            # an attribute with no matching value is left out, so that the client finds nothing
            if values:
                out.append(self.attribute(attr, values))
        return out

    def category(self, row, with_values):
        out = self.with_parent(row, self.categories)
        if with_values:
            out['values'] = {'value': [self.with_parent(c, {}) for c in self.data['categories']
                                       if c.get('parent_id') == row['id']]}
        return out

    def item(self, p, hierarchy):
        item = {k: p[k] for k in ('sku', 'ean', 'description', 'long_description', 'image_url', 'price',
                                  'added_on')}
        item.update(item_id=p['id'], item_status={'success': True, 'code': 200, 'message': 'SUCCESS'},
                    color=self.by_id('colors', p['color_id']), size=self.by_id('sizes', p['size_id']),
                    style=self.by_id('styles', p['style_id']))
        item['attributes'] = {'attribute': [
            {'id': a['id'], 'name': a['name'], 'label': a['label'], 'value': v['name'], 'value_id': v['id']}
            for a, v in (self.values[i] for i in p['attribute_values'])]}
        category, brand = self.categories[p['category_id']], self.brands[p['brand_id']]
        item['category'] = self.with_parent(category, {})
        item['brand'] = self.with_parent(brand, {})
        if hierarchy:
            item['category']['parents'] = {'category': self.chain(category, self.categories)}
            item['brand']['parents'] = {'brand': self.chain(brand, self.brands)}
        return item

    def answer(self, resource, params):
        """The 'product' part of the envelope for a resource under product/, or None if unknown."""
        d = self.data
        if resource == 'get':
            hierarchy = params.get('include_hierarchy') == ['true']
            return {'item': [self.item(p, hierarchy) for p in select(d['products'], params)]}
        if resource == 'attributes':
            return {'attributes': {'attribute': [self.attribute(a) for a in select(d['attributes'], params)]}}
        if resource == 'attribute_values':
            return {'attributes': {'attribute': self.attribute_values(params)}}
        if resource == 'brands':
            return {'brands': {'brand': [self.with_parent(b, self.brands) for b in select(d['brands'], params)]}}
        if resource == 'categories':
            with_values = params.get('values') == ['1']
            rows = [self.category(c, with_values) for c in select(d['categories'], params)]
            # a category with no sub-category is left out, so that the client finds nothing
            if with_values:
                rows = [c for c in rows if c['values']['value']]
            return {'categories': {'category': rows}}
        if resource in ('styles', 'colors', 'sizes'):
            return {resource: {resource[:-1]: select(d[resource], params)}}
        return None


def make_handler(catalogue, settings, prefix):
    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlsplit(self.path)
            product = None
            if any(self.headers.get(h) != settings.get(h) for h in ('Authorization', 'X-CAP-API-AUTH-KEY')):
                code, message = 401, 'UNAUTHORIZED'
            else:
                if url.path.startswith(prefix):
                    product = catalogue.answer(url.path[len(prefix):], parse_query(url.query))
                code, message = (200, 'SUCCESS') if product is not None else (404, 'NOT FOUND')
            status = {'success': code == 200, 'code': code, 'message': message}
            body = json.dumps({'response': {'status': status, 'product': product or {}}}).encode()
            self.send_response(code)
            self.send_header('Content-Type', 'application/json')
            self.send_header('Content-Length', str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    return Handler


def main():
    settings = read_properties(SETTINGS)
    base = urlsplit(settings['BASE_URL'] if '//' in settings['BASE_URL'] else '//' + settings['BASE_URL'])
    catalogue_file = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, 'catalog.json')
    port = int(sys.argv[2]) if len(sys.argv) > 2 else base.port
    with open(catalogue_file) as f:
        catalogue = Catalogue(json.load(f))
    prefix = base.path.rstrip('/') + '/v1.1/product/'
    server = ThreadingHTTPServer(('localhost', port), make_handler(catalogue, settings, prefix))
    print('product API stand-in on port %d, serving %s' % (port, catalogue_file), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
